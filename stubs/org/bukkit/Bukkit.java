// Stand-in for the Bukkit API: only what ScEconomy and the stand-in server call.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;
	private static final BukkitScheduler scheduler = new BukkitScheduler();

	public static Server getServer() {
		return server;
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static Player getPlayer(UUID uniqueId) {
		return server.getPlayer(uniqueId);
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}
}
