/*
 * Registers each joining player in users.yml under their UUID, giving new players the
 * starting-balance from config.yml and recording their current name.
 */
package com.gmail.SmooshCakez.economy.listeners;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin implements Listener {
    File config = new File("plugins/ScEconomy/config.yml");
    FileConfiguration getConfig = YamlConfiguration.loadConfiguration(config);

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // users.yml is reloaded on every join, so each save builds on whatever was last written to
        // the file.
        File userConfig = new File("plugins/ScEconomy/users.yml");
        FileConfiguration pConfig = YamlConfiguration.loadConfiguration(userConfig);
        Player p = event.getPlayer();
        double balance = getConfig.getDouble("starting-balance");

        // With copyDefaults(true), this default is written only when no balance is stored, so
        // returning players keep theirs; the name is set every time, so a changed name replaces
        // the old one.
        pConfig.addDefault("balances." + p.getUniqueId() + ".balance", balance);
        pConfig.set("balances." + p.getUniqueId() + ".name", p.getName());
        pConfig.options().copyDefaults(true);

        try {
            pConfig.save(userConfig);
        } catch (Exception e) {
            e.printStackTrace();
            Bukkit.getServer().getLogger().severe("\u00a7cError writing config!");
        }
    }
}
