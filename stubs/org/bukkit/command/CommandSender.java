// Stand-in for the Bukkit API: only what ScEconomy and the stand-in server call. The console is
// a CommandSender that is an op; its messages print as they are.
package org.bukkit.command;

import java.io.PrintStream;

import org.bukkit.Bukkit;

public class CommandSender {
	private final String name;
	private final boolean op;
	protected final PrintStream out;

	public CommandSender(String name, boolean op, PrintStream out) {
		this.name = name;
		this.op = op;
		this.out = out;
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	/** Follows the node's default in plugin.yml: true, false, or op (also for an unlisted node). */
	public boolean hasPermission(String node) {
		Object byDefault = Bukkit.getServer().getPermissionDefault(node);
		return Boolean.TRUE.equals(byDefault) || !Boolean.FALSE.equals(byDefault) && op;
	}

	public String getName() {
		return name;
	}
}
