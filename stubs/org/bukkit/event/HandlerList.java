// Stand-in for the Bukkit API: only what ScEconomy calls. The stand-in PluginManager keeps the
// listeners itself, so this list holds nothing.
package org.bukkit.event;

public class HandlerList {
}
