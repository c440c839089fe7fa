// Stand-in for the Bukkit API: only what ScEconomy and the stand-in server call. Handlers run
// from the first of these to the last.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
