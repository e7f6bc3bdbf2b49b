// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	private Map<String, Object> description;
	private File configFile;
	private final Config config = new Config();

	// The server hands in plugin.yml and its plugins folder before onEnable.
	public void init(Map<String, Object> description, File pluginsFolder) throws IOException {
		this.description = description;
		configFile = new File(pluginsFolder, getDescription().getName() + "/config.yml");
		if(configFile.exists()) {
			config.values.putAll(new Yaml().<Map<String, Object>>load(Files.readString(configFile.toPath())));
		}
	}

	public Config getConfig() {
		return config;
	}

	public void saveConfig() {
		Map<String, Object> all = new LinkedHashMap<>();
		if(config.copyDefaults) {
			all.putAll(config.defaults);
		}
		all.putAll(config.values);
		configFile.getParentFile().mkdirs();
		try {
			Files.writeString(configFile.toPath(), new Yaml().dumpAsMap(all));
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Logger getLogger() {
		return Logger.getLogger(getDescription().getName());
	}

	public Description getDescription() {
		return new Description();
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		return false;
	}

	public class Description {
		public String getName() {
			return "" + description.get("name");
		}

		public String getVersion() {
			return "" + description.get("version");
		}
	}

	public static class Config {
		private final Map<String, Object> values = new LinkedHashMap<>(), defaults = new LinkedHashMap<>();
		private boolean copyDefaults;

		public Config options() {
			return this;
		}

		/**
		 * Returns nothing, so it can't be chained as Bukkit's can.
		 */
		public void copyDefaults(boolean copy) {
			copyDefaults = copy;
		}

		public void addDefault(String key, Object value) {
			defaults.put(key, value);
		}

		public Object get(String key) {
			return values.containsKey(key) ? values.get(key) : defaults.get(key);
		}

		public boolean getBoolean(String key) {
			return Boolean.TRUE.equals(get(key));
		}
	}
}
