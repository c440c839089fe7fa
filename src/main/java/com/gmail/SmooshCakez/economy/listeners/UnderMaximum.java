package com.gmail.SmooshCakez.economy.listeners;

import com.gmail.SmooshCakez.economy.api.Economy;
import com.gmail.SmooshCakez.economy.events.PlayerBalanceOverdraftEvent;
import com.gmail.SmooshCakez.economy.events.PlayerBalanceUpdateEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Runs when the players balance would go below the minimum balance.
 */
public class UnderMaximum implements Listener{
    @EventHandler
    public void onUnderMaximum(PlayerBalanceUpdateEvent event){
        // Only a strictly negative result triggers this; a balance of exactly zero passes through.
        if (event.getUpdatedBalance() < 0) {
            // Overdraft starts disallowed, so other handlers can enable it before onOverdraft
            // applies the result.
            Bukkit.getServer().getPluginManager().callEvent(new PlayerBalanceOverdraftEvent(event.getOldBalance(), event.getUpdatedBalance(), event.getPlayer(), false));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onOverdraft(PlayerBalanceOverdraftEvent event){
        // Runs after the other plug-ins' handlers. The negative balance is already saved, so an
        // allowed overdraft is left standing.
        if(!event.isAllowOverdraft()){
            try {
                Economy.setBalance(event.getPlayer(), 0.0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
