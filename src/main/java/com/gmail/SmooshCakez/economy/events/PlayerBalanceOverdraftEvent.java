/*
 * Carries one player's old and new balance when the new one falls below zero, along with a mutable
 * allowOverdraft flag. Listeners change the flag with allowOverdraft(boolean), and the
 * highest-priority handler reads isAllowOverdraft to decide whether to reset the balance.
 */
package com.gmail.SmooshCakez.economy.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerBalanceOverdraftEvent extends Event {
    /**
     * One HandlerList is shared by every instance, as Bukkit requires; getHandlers and
     * getHandlerList both return it.
     */
    private static final HandlerList handlers = new HandlerList();
    private double OldBalance;
    private double UpdatedBalance;
    private Player p;
    public boolean allowOverdraft;

    public PlayerBalanceOverdraftEvent(double OldBalance, double UpdatedBalance, Player player, boolean allow){
        this.OldBalance = OldBalance;
        this.UpdatedBalance = UpdatedBalance;
        this.p = player;
        this.allowOverdraft = allow;
    }

    public double getOldBalance(){
        return this.OldBalance;
    }

    public double getUpdatedBalance(){
        return this.UpdatedBalance;
    }

    public boolean isAllowOverdraft(){
        return allowOverdraft;
    }

    public Player getPlayer() {
        return this.p;
    }

    public void allowOverdraft(boolean allow){
        this.allowOverdraft = allow;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
