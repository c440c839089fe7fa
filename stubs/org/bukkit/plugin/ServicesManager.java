// Stand-in for the Bukkit API: only what ScEconomy calls. No service is registered here, so there
// is nothing to unregister.
package org.bukkit.plugin;

import org.bukkit.plugin.java.JavaPlugin;

public class ServicesManager {
	public void unregisterAll(JavaPlugin plugin) {
	}
}
