/*
 * Caps a player's balance at maximum-balance from config.yml whenever an update reports a higher
 * amount, writing the cap back through Economy.setBalance.
 */
package com.gmail.SmooshCakez.economy.listeners;

import com.gmail.SmooshCakez.economy.api.Economy;
import com.gmail.SmooshCakez.economy.events.PlayerBalanceUpdateEvent;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Runs when the players balance would go above the maximum balance.
 */
public class AboveMaximum implements Listener {
    File config = new File("plugins/ScEconomy/config.yml");
    /**
     * Loaded once when the listener is built, so later edits to config.yml go unseen; a missing
     * key reads as 0.0.
     */
    FileConfiguration getConfig = YamlConfiguration.loadConfiguration(config);
    @EventHandler
    public void onAboveMaximum(PlayerBalanceUpdateEvent event) {
        if (event.getUpdatedBalance() > getConfig.getDouble("maximum-balance")) {
            Player p = event.getPlayer();
            double maximum = getConfig.getDouble("maximum-balance");
            try {
                // Example: with maximum-balance 1000, an update to 1500 is set to 1000, while
                // exactly 1000 is left alone.
                Economy.setBalance(p, maximum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
