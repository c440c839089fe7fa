// Stand-in for the Bukkit API: only what ScEconomy and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private FileConfiguration config;

	public Server getServer() {
		return Bukkit.getServer();
	}

	/** plugins/NAME/config.yml, with the plug-in's own config.yml resource as its defaults. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile());
		// Bukkit skips the defaults when the plug-in has no config.yml resource; this stub has no
		// such check and loads the stream unconditionally.
		Map<String, Object> defaults = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
		defaults.forEach(config::addDefault);
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			getServer().getLogger().log(Level.SEVERE, "Could not save " + configFile(), e);
		}
	}

	private File configFile() {
		return new File("plugins/" + getServer().getPluginName() + "/config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
