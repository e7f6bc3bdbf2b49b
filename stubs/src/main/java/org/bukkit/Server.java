// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names and takes console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final Map<String, Player> players = new LinkedHashMap<>();
	public final World world = new World();
	public final CommandSender console = new CommandSender("CONSOLE", true);
	private final PluginManager pluginManager = new PluginManager();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	/**
	 * Advances only on a tick line, unlike Bukkit's clock, which runs by itself.
	 */
	private long ticks;
	private Map<String, Object> description;
	public JavaPlugin plugin;

	public Server() {
		Bukkit.server = this;
	}

	public void enable(File pluginsFolder) throws Exception {
		description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName("" + description.get("main")).getConstructor().newInstance();
		plugin.init(description, pluginsFolder);
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Bukkit hands back a separate scheduler object; here the server is its own.
	 */
	public Server getScheduler() {
		return this;
	}

	/**
	 * Returns no task id, unlike Bukkit.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(task, ticks + delay);
	}

	// One console line, as the README shows.
	public void run(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		Player p = players.get(words[words.length > 1 ? 1 : 0].toLowerCase());
		if(words[0].equals("join")) {
			p = new Player(words[1], words.length > 2 && words[2].equals("op"), new Location(world, 0, 64, 0));
			p.permissions.addAll(Arrays.asList(words).subList(p.isOp() ? 3 : 2, words.length));
			players.put(words[1].toLowerCase(), p);
			System.out.println(words[1] + " joined at " + p.location);
			pluginManager.callEvent(new PlayerJoinEvent(p));
		}else if(words[0].equals("quit")) {
			PlayerQuitEvent event = new PlayerQuitEvent(p, ChatColor.YELLOW + p.getName() + " left the game");
			pluginManager.callEvent(event);
			players.values().remove(p);
			System.out.println(p.getName() + " quit");
			if(event.quitMessage != null) {
				for(Player other : players.values()) {
					other.sendMessage(event.quitMessage);
				}
			}
		}else if(words[0].equals("move")) {
			PlayerMoveEvent event = new PlayerMoveEvent(p);
			pluginManager.callEvent(event);
			if(!event.cancelled) {
				p.location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			}
			System.out.println(p.getName() + (event.cancelled ? " is held back at " : " moved to ") + p.location);
		}else if(words[0].equals("tick")) {
			for(long end = ticks + Long.parseLong(words[1]); ticks < end; ) {
				ticks++;
				for(Runnable task : tasks.keySet().toArray(new Runnable[0])) {
					if(tasks.get(task) <= ticks) {
						tasks.remove(task);
						task.run();
					}
				}
			}
		}else{
			CommandSender sender = words[0].startsWith("/") ? console : players.get(words[0].toLowerCase());
			int i = sender == console ? 0 : 1;
			String label = words[i].substring(1).toLowerCase();
			Map<?, ?> command = ((Map<?, Map<?, ?>>) description.get("commands")).get(label);
			if(command == null) {
				sender.sendMessage("Unknown command");
			}else if(!plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, i + 1, words.length))) {
				sender.sendMessage(("" + command.get("usage")).replace("<command>", label));
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.enable(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null; ) {
			try {
				server.run(line);
			} catch(Exception e) {
				System.out.println("Can't do \"" + line + "\": " + e);
			}
		}
	}
}
