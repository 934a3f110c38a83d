/*
 * When a player quits or is kicked, resets that player's config-editing flags in the maps shared
 * through GUIRepair and hands back any item still held for them in GUIRepair.tool. Both handlers
 * run the same steps.
 */
package com.jr.bukkit;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Quit implements Listener{

    @EventHandler
    public void onQuit(PlayerQuitEvent event){
        Player p = event.getPlayer();
        HashMap<Player, Boolean> check = GUIRepair.config;
        HashMap<Player, Boolean> cname = GUIRepair.cname;
        HashMap<Player, Boolean> cprice = GUIRepair.cprice;
        // Entries are set to false, not removed. cname and cprice are reset only when the config
        // flag is true, so a player who has only cname or cprice set keeps that flag.
        if(check.containsKey(p)) {
            if(check.get(p)) {
                check.put(p, false);
                cname.put(p, false);
                cprice.put(p, false);
            }
        }
        // A true entry means the player's item is held in GUIRepair.tool. It is returned, or dropped
        // at the player's feet with no room, then the flag is cleared so it cannot be given twice.
        if(GUIRepair.itemCheck.containsKey(p)) {
            if(GUIRepair.itemCheck.get(p)) {
                GUIRepair.giveBack(p, GUIRepair.tool.get(p));
                // Resends the player's inventory so the returned item shows.
                p.updateInventory();
                GUIRepair.itemCheck.put(p, false);
            }
        }
    }

    /**
     * Runs the same cleanup as onQuit for a kicked player.
     */
    @EventHandler
    public void onKick(PlayerKickEvent event){
        Player p = event.getPlayer();
        HashMap<Player, Boolean> check = GUIRepair.config;
        HashMap<Player, Boolean> cname = GUIRepair.cname;
        HashMap<Player, Boolean> cprice = GUIRepair.cprice;
        if(check.containsKey(p)) {
            if(check.get(p)) {
                check.put(p, false);
                cname.put(p, false);
                cprice.put(p, false);
            }
        }
        if(GUIRepair.itemCheck.containsKey(p)) {
            if(GUIRepair.itemCheck.get(p)) {
                GUIRepair.giveBack(p, GUIRepair.tool.get(p));
                p.updateInventory();
                GUIRepair.itemCheck.put(p, false);
            }
        }
    }
}
