/*
 * Runs the plugin's lifecycle and answers every chat command it is given. On enable it writes
 * default settings and messages to disk and registers three event listeners. On disable it drops
 * its services and scheduled tasks. onCommand picks a branch by the alias typed, checks
 * permissions and arguments, and turns each balance change into calls on the static Economy
 * helpers, which read and write the balance file themselves. The messages configuration is shared
 * by three places: onEnable seeds it, onCommand reads the error text from it, and the reload
 * subcommand reloads it from disk.
 */
package com.gmail.SmooshCakez.economy;

import com.gmail.SmooshCakez.economy.api.Economy;
import com.gmail.SmooshCakez.economy.listeners.AboveMaximum;
import com.gmail.SmooshCakez.economy.listeners.PlayerJoin;
import com.gmail.SmooshCakez.economy.listeners.UnderMaximum;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ScEconomy extends JavaPlugin {
	
	Logger logger = getServer().getLogger();
	
	private double version = 1.0;
	
	File messages = new File("plugins/ScEconomy/messages.yml");
	/**
	 * Loaded as soon as the plugin object is built, before onEnable runs; an absent file yields an
	 * empty configuration that onEnable then fills with defaults.
	 */
	FileConfiguration msgConfig = YamlConfiguration.loadConfiguration(messages);
	
	public void onEnable() {
		logger.info("ScEconomy v" + version + " has been enabled!");
		msgConfig.addDefault("transaction-error", "&cError during transaction!");
		getConfig().options().copyDefaults(true);
		// copyDefaults plus the saves below write transaction-error into messages.yml so it can be
		// edited; keys already present in a file keep their values.
		msgConfig.options().copyDefaults(true);
		try {
			saveConfig();
			msgConfig.save(messages);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getServer().getPluginManager().registerEvents(new PlayerJoin(), this);
		getServer().getPluginManager().registerEvents(new AboveMaximum(), this);
		getServer().getPluginManager().registerEvents(new UnderMaximum(), this);
	}
	
	public void onDisable() {
		// Releases everything this plugin registered with the services manager and the scheduler,
		// so nothing stays bound or keeps running after unload.
		Bukkit.getServer().getServicesManager().unregisterAll(this);
		Bukkit.getScheduler().cancelTasks(this);
		logger.info("ScEconomy v" + version + " has been disabled!");
	}
	
	public boolean onCommand(CommandSender s, Command cmd, String l, String[] args) {
		
		// Read on every command so a reload takes effect at once, with the default from onEnable
		// covering a missing key; replacing & with § turns config colour codes into Minecraft
		// formatting, e.g. &cError becomes §cError.
		String error = msgConfig.getString("transaction-error");
		error = error.replaceAll("&", "§");
		
		// l is the alias the sender typed, so each command is matched here by each of its aliases.
		if (l.equalsIgnoreCase("eco") || l.equalsIgnoreCase("economy")) {
			if (!(s.hasPermission("sceco.manage"))) {
				s.sendMessage("§cYou don't have permission.");
				return true;
			}
			else if (args.length <= 1) {
				s.sendMessage("§fManage server economy.");
				s.sendMessage("§7[§f/eco <give|take|set> <player> <amount>§7]");
				return true;
			}
			else if (args.length >= 3) {
				if (args[0].equalsIgnoreCase("take")) {
					try {
						// A bad number, or a player who is not online (getPlayer gives null and
						// Economy then fails on it), throws into the catch and sends the
						// configured error. With a stored 10, /eco take <player> 2.5 saves 7.5,
						// and the reply reads the file again to show it.
						double d = Double.parseDouble(args[2]);
						Economy.withdraw(Bukkit.getPlayer(args[1]), d);
						s.sendMessage("§e$" + d + " §6withdrawn from §e" + args[1] + "'s §6account. Updated Balance: §e$" + Economy.getExactBalance(Bukkit.getPlayer(args[1])));
					} catch (Exception e) {
						e.printStackTrace();
						s.sendMessage(error);
					}
					return true;
				}
				else if (args[0].equalsIgnoreCase("give")) {
					try {
						double d = Double.parseDouble(args[2]);
						Economy.deposit(Bukkit.getPlayer(args[1]), d);
						s.sendMessage("§e$" + d + " §6added to §e" + args[1] + "'s §6account. Updated Balance: §e$" + Economy.getExactBalance(Bukkit.getPlayer(args[1])));
					} catch (Exception e) {
						e.printStackTrace();
						s.sendMessage(error);
					}
					return true;
				}
				else if (args[0].equalsIgnoreCase("set")) {
					try {
						double d = Double.parseDouble(args[2]);
						Economy.setBalance(Bukkit.getPlayer(args[1]), d);
						// Unlike give and take, this reply echoes the typed amount rather than
						// re-reading the balance.
						s.sendMessage("§6You set §e" + args[1] + "'s §6balance to §e$" + d + "§6.");
					} catch (Exception e) {
						e.printStackTrace();
						s.sendMessage(error);
					}
					return true;
				}
				else {
					s.sendMessage("§fManage the server economy.");
					s.sendMessage("§7[§f/eco <give|take|set> <player> <amount>§7]");
					return true;
				}
			}
		}
		else if (l.equalsIgnoreCase("pay") || l.equalsIgnoreCase("sendmoney")) {
			// The sender is cast to Player later for the balance check and withdrawal, so the
			// console is turned away first.
			if (!(s instanceof Player)) {
				s.sendMessage("§cA player is expected.");
				return true;
			}
			else if (!(s.hasPermission("sceco.pay"))) {
				s.sendMessage("§cYou don't have permission.");
				return true;
			}
			else if (args.length <= 1) {
				s.sendMessage("§fSend money to another player.");
				s.sendMessage("§7[§f/pay <player> <amount>§7]");
				return true;
			}
			else if (Bukkit.getPlayer(args[0]) == null || !(Bukkit.getPlayer(args[0]).isOnline())) {
				s.sendMessage("§cPlayer " + args[0] + " is not online.");
				return true;
			}
			else {
				double d;
				try {
					d = Double.parseDouble(args[1]);
				} catch (NumberFormatException e) {
					d = Double.NaN;
				}
				Player p = Bukkit.getPlayer(args[0]);
				// Written as !(d > 0) so that NaN (also an amount that is not a number), zero and
				// negative amounts are all rejected.
				// Infinity passes that test, so it is refused separately.
				if (!(d > 0) || Double.isInfinite(d)) {
					s.sendMessage("§cThe amount must be a positive number.");
					return true;
				}
				// Equality passes, so a sender holding 10 can pay exactly 10 and end at 0, while
				// 10.01 is refused. Paying oneself passes too, and the deposit then withdrawal
				// leave the balance where it was.
				if (Economy.getExactBalance((Player) s) >= d) {
					try {
						// Deposit and withdrawal are two separate loads and saves of the balance
						// file; if either throws, the sender gets the configured error.
						Economy.deposit(p, d);
						Economy.withdraw((Player) s, d);
						s.sendMessage("§e$" + d + " §6was sent to §e" + args[0] + "§6.");
						p.sendMessage("§e$" + d + " §6was recieved from §e" + s.getName() + "§6.");
					} catch (Exception e) {
						s.sendMessage(error);
						e.printStackTrace();
					}
					return true;
				}
				else {
					s.sendMessage("§cYou do not have sufficient funds.");
					return true;
				}
				
			}
		}
		else if (l.equalsIgnoreCase("bal") || l.equalsIgnoreCase("balance")) {
			if (!(s.hasPermission("sceco.bal"))) {
				s.sendMessage("§cYou don't have permission.");
				return true;
			}
			else if (args.length != 0) {
				// Without the others permission, naming a player just shows the sender's own
				// balance.
				if (!(s.hasPermission("sceco.bal.others"))) {
					 s.sendMessage("§6Your Balance: §e$" + Economy.getExactBalance((Player) s));
					return true;
				}
				else if (Bukkit.getPlayer(args[0]) == null) {
					s.sendMessage("§cPlayer " + args[0] + " is not online.");
					return true;
				}
				else {
					s.sendMessage("§e" + args[0] + "'s §6Balance: §e$" + Economy.getExactBalance(Bukkit.getPlayer(args[0])));
					return true;
				}
				
			}
			else if (!(s instanceof Player)) {
				s.sendMessage("§cFrom the console, you can only check other player's balances.");
				s.sendMessage("§7[§f/bal <player>§7]");
				return true;
			}
			else {
				s.sendMessage("§6Your Balance: §e$" + Economy.getExactBalance((Player) s));
				return true;
			}
		}
		else if (l.equalsIgnoreCase("sceconomy") || l.equalsIgnoreCase("sceco")) {
			if (args.length == 0) {
				s.sendMessage("§6§m-----§e§l ScEconomy §6§m-----");
				s.sendMessage("§eAuthor: §7" + "PluginAuthor");
				s.sendMessage("§eVersion: §7" + version);
				s.sendMessage("§eCommands: §7" + "/sceco help");
				return true;
			}
			else if (args[0].equalsIgnoreCase("help")) {
				if (s.hasPermission("-sceco.help")) {
					s.sendMessage("§cYou don't have permission.");
					return true;
				}
				s.sendMessage("§6§m-----§e§l ScEconomy §6§m-----");
                s.sendMessage("§e/sceco reload §6- Reload configuration.");
                s.sendMessage("§e/bal §6- Check a player's balance.");
                s.sendMessage("§e/pay §6- Send another player money.");
				s.sendMessage("§e/eco §6- Manage server economy.");
				return true;
			}
			else if (args[0].equalsIgnoreCase("reload")) {
				if (s.hasPermission("sceco.reload")) {
					try {
						reloadConfig();
						// Re-reads messages.yml into the same object; a missing or unreadable file
						// throws and is reported as a reload error.
						msgConfig.load(messages);
						s.sendMessage("§6Configuration reloaded.");
					} catch (Exception e) {
						e.printStackTrace();
						s.sendMessage("§cError reloading config!");
					}
					return true;
				}
				else {
					s.sendMessage("§cYou don't have permission.");
					return true;
				}
			}
		}
		else {
			return false;
		}
		// Unknown sceco subcommands and a two-argument /eco end here; returning false makes Bukkit
		// show the command's usage text.
		return false;
	}
	
}
