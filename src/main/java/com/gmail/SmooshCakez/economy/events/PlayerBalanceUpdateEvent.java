/*
 * Reports one player's balance change as the old and updated amounts. Listeners such as
 * AboveMaximum and UnderMaximum read getUpdatedBalance and may overwrite the balance through
 * Economy, and setCancelled gives them a way to restore the old amount.
 */
package com.gmail.SmooshCakez.economy.events;

import com.gmail.SmooshCakez.economy.api.Economy;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerBalanceUpdateEvent extends Event {
    /**
     * Static and shared by all instances, as Bukkit requires; both handler getters return it.
     */
    private static final HandlerList handlers = new HandlerList();
    private double OldBalance;
    private double UpdatedBalance;
    private Player p;

    public PlayerBalanceUpdateEvent(double OldBalance, double UpdatedBalance, Player player){
        this.OldBalance = OldBalance;
        this.UpdatedBalance = UpdatedBalance;
        this.p = player;
    }

    public double getOldBalance() {
        return OldBalance;
    }

    public double getUpdatedBalance() {
        return UpdatedBalance;
    }

    /**
     * setCancelled(true) writes OldBalance back through Economy.setBalance; false leaves the
     * updated balance. A failure is only printed, so the updated balance may remain.
     */
    public void setCancelled(boolean cancel){
        if (cancel) {
            try {
                // OldBalance is the value captured when the event was built, so any change another
                // listener made afterwards is overwritten as well.
                Economy.setBalance(p, OldBalance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public Player getPlayer(){
        return this.p;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }


}
