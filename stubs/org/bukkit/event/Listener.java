// Stand-in for the Bukkit API: only what ScEconomy and the stand-in server call.
package org.bukkit.event;

public interface Listener {
}
