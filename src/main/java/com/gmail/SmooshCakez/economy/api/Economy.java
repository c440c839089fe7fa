/*
 * Keeps each player's balance in plugins/ScEconomy/users.yml under balances.<uuid>.balance, with a
 * Player overload and a UUID overload for every operation. Each call loads the whole file fresh,
 * reads or changes one key, and saves changes at once, so no state is cached and the next call
 * sees the latest save. setBalance, withdraw and deposit then fire a PlayerBalanceUpdateEvent with
 * the old and new amounts. resetBalance writes the starting balance from config.yml, fires no
 * event, and prints save errors instead of throwing them.
 */
package com.gmail.SmooshCakez.economy.api;

import com.gmail.SmooshCakez.economy.events.PlayerBalanceUpdateEvent;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Economy {
	
	static File config = new File("plugins/ScEconomy/config.yml");
	/**
	 * Read once when the class is first used; resetBalance takes starting-balance from this copy,
	 * so later edits to config.yml are not seen here.
	 */
	static FileConfiguration getConfig = YamlConfiguration.loadConfiguration(config);
	
	public static void setBalance(Player player, double amount) throws Exception {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
        // An account with no entry reads as 0, so the first change for a new player starts from
        // zero.
        double OldBalance = pConfig.getDouble("balances." + player.getUniqueId() + ".balance");
		pConfig.set("balances." + player.getUniqueId() + ".balance", amount);
		pConfig.save(userConfig);
        // The event fires only after the save returns; a failed save throws first and no event is
        // sent.
        Bukkit.getServer().getPluginManager().callEvent(new PlayerBalanceUpdateEvent(OldBalance, amount, player));
	}
	
	public static void setBalance(UUID uniqueId, double amount) throws Exception {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
        double OldBalance = pConfig.getDouble("balances." + uniqueId + ".balance");
		pConfig.set("balances." + uniqueId + ".balance", amount);
		pConfig.save(userConfig);
		pConfig.set("balances." + uniqueId + ".balance", amount);
		pConfig.save(userConfig);
        // Bukkit.getPlayer(UUID) gives null for a player who is offline, so this event may carry
        // no player.
        Bukkit.getServer().getPluginManager().callEvent(new PlayerBalanceUpdateEvent(OldBalance, amount, Bukkit.getPlayer(uniqueId)));
	}
	public static void withdraw(Player player, double amount) throws Exception {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
        double OldBalance = pConfig.getDouble("balances." + player.getUniqueId() + ".balance");
		// There is no lower bound here: withdrawing 15 from 10 stores -5.
		pConfig.set("balances." + player.getUniqueId() + ".balance", OldBalance - amount);
		pConfig.save(userConfig);
        Bukkit.getServer().getPluginManager().callEvent(new PlayerBalanceUpdateEvent(OldBalance, OldBalance - amount, player));
	}
	
	public static void withdraw(UUID uniqueId, double amount) throws Exception {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
        double OldBalance = pConfig.getDouble("balances." + uniqueId + ".balance");
		pConfig.set("balances." + uniqueId + ".balance", OldBalance - amount);
		pConfig.save(userConfig);
        Bukkit.getServer().getPluginManager().callEvent(new PlayerBalanceUpdateEvent(OldBalance, OldBalance - amount, Bukkit.getPlayer(uniqueId)));
	}
	
	public static void deposit(Player player, double amount) throws Exception {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
        double OldBalance = pConfig.getDouble("balances." + player.getUniqueId() + ".balance");
		// Example: a stored 7.5 plus 2.5 saves 10.0, and the event reports old 7.5 and new 10.0.
		pConfig.set("balances." + player.getUniqueId() + ".balance", OldBalance + amount);
		pConfig.save(userConfig);
        Bukkit.getServer().getPluginManager().callEvent(new PlayerBalanceUpdateEvent(OldBalance, OldBalance + amount, player));
	}
	
	public static void deposit(UUID uniqueId, double amount) throws Exception {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
        double OldBalance = pConfig.getDouble("balances." + uniqueId + ".balance");
		pConfig.set("balances." + uniqueId + ".balance", OldBalance + amount);
		pConfig.save(userConfig);
        Bukkit.getServer().getPluginManager().callEvent(new PlayerBalanceUpdateEvent(OldBalance, OldBalance + amount, Bukkit.getPlayer(uniqueId)));
	}
	
	public static int getBalance(Player player) {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
		// getInt drops the fraction of the stored double, so 7.5 reads as 7; getExactBalance
		// returns the full value.
		return pConfig.getInt("balances." + player.getUniqueId() + ".balance");
	}
	
	public static int getBalance(UUID uniqueId) {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
		return pConfig.getInt("balances." + uniqueId + ".balance");
	}
	
	public static double getExactBalance(Player player) {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
		return pConfig.getDouble("balances." + player.getUniqueId() + ".balance");
	}
	
	public static double getExactBalance(UUID uniqueId) {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
		return pConfig.getDouble("balances." + uniqueId + ".balance");
	}
	
	public static void resetBalance(Player player) {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
		// A missing starting-balance key reads as 0, so the reset then stores zero.
		pConfig.set("balances." + player.getUniqueId() + ".balance", getConfig.getDouble("starting-balance"));
		try {
			pConfig.save(userConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void resetBalance(UUID uniqueId) {
		File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
		pConfig.set("balances." + uniqueId + ".balance", getConfig.getDouble("starting-balance"));
		try {
			pConfig.save(userConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
