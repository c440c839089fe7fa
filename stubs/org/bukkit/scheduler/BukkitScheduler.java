// Stand-in for the Bukkit API: only what ScEconomy calls. Nothing is scheduled here, so there is
// nothing to cancel.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	public void cancelTasks(JavaPlugin plugin) {
	}
}
