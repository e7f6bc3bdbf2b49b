/*
 * Posts the plug-in's encoded name and version and the online player count to the statistics
 * service from a background timer thread, once at start and then every fifteen minutes. Each
 * report reads these values afresh, and the target URL is fixed when the object is built.
 */
package me.cyrarel.troller;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;

public class Metrics {
	private static final String BASE_URL = "http://report.mcstats.org/plugin/";
	/**
	 * 15 × 60 × 1000 = 900,000 ms between reports.
	 */
	private static final long PERIOD = 15 * 60 * 1000;
	
	private main plugin;
	private URL url;
	
	public Metrics(main plugin) throws IOException {
		this.plugin = plugin;
		url = new URL(BASE_URL + encode(plugin.getDescription().getName()));
	}
	
	public void start() {
		// A daemon timer never keeps the server from stopping. A failed report is dropped.
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					try(OutputStream out = con.getOutputStream()) {
						out.write(("plugin=" + encode(plugin.getDescription().getName()) + "&version=" + encode(plugin.getDescription().getVersion())
								+ "&players=" + Bukkit.getServer().getOnlinePlayers().size()).getBytes("UTF-8"));
					}
					// Reading the response makes the connection send the request; an error status
					// throws here and is dropped.
					con.getInputStream().close();
				} catch(IOException e) {}
			}
		}, 0, PERIOD);
	}
	
	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}
}
