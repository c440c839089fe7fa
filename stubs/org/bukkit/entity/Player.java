// Stand-in for the Bukkit API: only what ScEconomy and the stand-in server call. A player is
// never an op; its messages print as [NAME] message.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final UUID uniqueId;

	public Player(String name, UUID uniqueId, PrintStream out) {
		super(name, false, out);
		this.uniqueId = uniqueId;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + getName() + "] " + message);
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public boolean isOnline() {
		return Bukkit.getPlayer(uniqueId) == this;
	}
}
