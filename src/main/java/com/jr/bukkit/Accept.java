/*
 * Handles clicks on the green Accept button in the repair GUI whose title matches the configured
 * "name". A click is acted on only when it lands inside that GUI on an item that passes the button
 * checks; other clicks in the GUI or in the player's own inventory below it are cancelled. When
 * GUIRepair.itemCheck is true for the player, the item in slot 13 is charged for according to
 * "mode", reset to durability 0, removed from the GUI and handed back through GUIRepair.giveBack,
 * and the shared flags are reset. Otherwise only the configured close and sound for an empty
 * accept happen. Sound names come from config and are tried with Sound.valueOf before use.
 */
package com.jr.bukkit;

import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Accept implements Listener{
    GUIRepair configGetter;
    /**
     * Per-player flag set true when the configured pay sound name is not a Sound constant, so the
     * playSound call that would throw is skipped. It is set false before each repair and again
     * after it.
     */
    private static HashMap<Player, Boolean> soundCheck = new HashMap<Player, Boolean>();
    
    /**
     * Registers itself with the plugin manager, so constructing it is enough to start receiving
     * clicks; the plugin is kept to read its config.
     */
    public Accept(GUIRepair plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
	configGetter = plugin;
    }
    
    @EventHandler
    public void onAccept(InventoryClickEvent event){
        // The config title holds & colour codes, so they are turned into § before comparing; e.g.
        // "&6Repair" matches a window titled "§6Repair". Clicks in any other window are left
        // alone.
        if(!event.getInventory().getTitle().equals(configGetter.getConfig().getString("name").replaceAll("&", "§"))){
            return;
        }
        if(!(event.getWhoClicked() instanceof Player)){
            return;
        }
                   
        Player p = (Player)event.getWhoClicked();
        ItemStack item = event.getCurrentItem();
        // Slot 13 of the GUI holds the item being repaired; it is used only in the repair path.
        ItemStack tool = event.getInventory().getItem(13);
        
        // Reference button for the material check below; its name is the same text checked after
        // it.
        ItemStack accept = new ItemStack(Material.INK_SACK, 1, (short)10);
        ItemMeta ameta = accept.getItemMeta();
        ameta.setDisplayName(ChatColor.GREEN + "Accept");
        accept.setItemMeta(ameta);
        
        if(event.getClickedInventory() == null){
            return;
        }
        // A click in the player's own inventory while this GUI is open is cancelled, so nothing
        // there can be moved.
        if(!event.getClickedInventory().
                getTitle().equals(configGetter.getConfig().getString("name").replaceAll("&", "§"))){
            event.setCancelled(true);
            return;
        }
        // Compares the data classes of the two materials, not the stacks; together with the name
        // check, only an item named green "Accept" on a matching material gets through.
        if(item.getType().getData() != accept.getType().getData()){
            event.setCancelled(true);
            return;
        }
        if(!item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Accept")){
            event.setCancelled(true);
            return;
        }
        // get(p) is unboxed directly, so the player must already have an itemCheck entry.
        if(GUIRepair.itemCheck.get(p)){
            event.setCancelled(true);
            // Cleared first so a true left from an earlier bad sound name does not mute a valid
            // one.
            Accept.soundCheck.put(p, false);
            EconomyResponse r, fr;
            // Mode is case-insensitive: "times" charges per point of damage, "fixed" charges a
            // flat price, and any other value repairs without charging.
            switch(configGetter.getConfig().getString("mode").toLowerCase()){
                case "times":
                    int dura = tool.getDurability();                    
                    // e.g. durability 120 with price 0.5 costs 60.0, and "%money%" in the paid
                    // message becomes "60.0"; an undamaged item with durability 0 costs 0.0.
                    double cost = dura * configGetter.getConfig().getDouble("price");  
                    r = GUIRepair.econ.withdrawPlayer(p, cost);                    
                    if(r.transactionSuccess()){                        
                        String cost1 = Double.toString(cost);
                        if(!configGetter.getConfig().getString("on-accept-on-pay").equalsIgnoreCase("none")){
                            try{
                                Sound.valueOf(configGetter.getConfig().
                                    getString("on-accept-on-pay").toUpperCase());
                            }catch(IllegalArgumentException iae){
                                Accept.soundCheck.put(p, true);
                            }
                            if(!Accept.soundCheck.get(p)){
                                p.playSound(p.getLocation(), Sound.valueOf(configGetter.getConfig().
                                        getString("on-accept-on-pay").toUpperCase()), 10, 1);
                            }
                        }
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                configGetter.getConfig().getString("paid").replaceAll("%money%", cost1)));
                    }else{
                        // On a failed withdrawal the click is already cancelled and the branch
                        // returns before the repair block, so the item stays in slot 13 and
                        // itemCheck stays true.
                        if(!configGetter.getConfig().getBoolean("Keep-open-on-accept-sufficient-funds")){
                            p.closeInventory();
                        } 
                        if(!configGetter.getConfig().getString("on-accept-sufficient-funds").equalsIgnoreCase("none")){
                            try{
                                Sound.valueOf(configGetter.getConfig().
                                        getString("on-accept-sufficient-funds").toUpperCase());
                            }catch(IllegalArgumentException iae){
                                 // An unknown sound name still sends the funds message, but skips
                                 // the sound and returns.
                                 p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                    configGetter.getConfig().getString("sufficient-funds")));
                                 return;
                            }
                            p.playSound(p.getLocation(), Sound.valueOf(configGetter.getConfig().
                                    getString("on-accept-sufficient-funds").toUpperCase()), 10, 1);
                        }
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                configGetter.getConfig().getString("sufficient-funds")));
                         return;
                    }
                    break;
                case "fixed":
                    // Flat charge: a price of 25 takes 25.0 whatever the damage.
                    double fixCost = configGetter.getConfig().getDouble("price");
                    fr = GUIRepair.econ.withdrawPlayer(p, fixCost);
                    if(fr.transactionSuccess()){
                        String fixCost1 = Double.toString(fixCost);
                        if(!configGetter.getConfig().getString("on-accept-on-pay").equalsIgnoreCase("none")){
                            try{
                                Sound.valueOf(configGetter.getConfig().
                                        getString("on-accept-on-pay").toUpperCase());
                            }catch(IllegalArgumentException iae){
                                Accept.soundCheck.put(p, true);
                            }
                            if(!Accept.soundCheck.get(p)){
                                p.playSound(p.getLocation(), Sound.valueOf(configGetter.getConfig().
                                        getString("on-accept-on-pay").toUpperCase()), 10, 1);
                            }
                        }
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                configGetter.getConfig().getString("paid").replaceAll("%money%", fixCost1)));
                    }else{
                        // Same handling as the failed "times" payment: the item stays in the GUI
                        // and the flag stays true.
                        if(!configGetter.getConfig().getBoolean("Keep-open-on-accept-sufficient-funds")){
                            p.closeInventory();
                        } 
                        if(!configGetter.getConfig().getString("on-accept-sufficient-funds").equalsIgnoreCase("none")){
                            try{
                                Sound.valueOf(configGetter.getConfig().
                                        getString("on-accept-sufficient-funds").toUpperCase());
                            }catch(IllegalArgumentException iae){
                                 p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                    configGetter.getConfig().getString("sufficient-funds")));
                                 return;
                            }
                            p.playSound(p.getLocation(), Sound.valueOf(configGetter.getConfig().
                                    getString("on-accept-sufficient-funds").toUpperCase()), 10, 1);
                        }
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                configGetter.getConfig().getString("sufficient-funds")));
                        return;
                    }
                    break;
                default:
                    // Free repair: no money is taken and no paid message is sent; only the pay
                    // sound is played.
                    if(!configGetter.getConfig().getString("on-accept-on-pay").equalsIgnoreCase("none")){
                        try{
                            Sound.valueOf(configGetter.getConfig().
                                    getString("on-accept-on-pay").toUpperCase());
                        }catch(IllegalArgumentException iae){
                            Accept.soundCheck.put(p, true);
                        }
                        if(!Accept.soundCheck.get(p)){
                            p.playSound(p.getLocation(), Sound.valueOf(configGetter.getConfig().
                                    getString("on-accept-on-pay").toUpperCase()), 10, 1);
                        }
                    }
                    break;
            }           
            // The item is reset to durability 0 and its tool entry dropped. It is taken out of the
            // GUI before being given back, so only one copy exists. With no room in the player's
            // inventory it is dropped at their feet.
            tool.setDurability((short)0);
            GUIRepair.tool.remove(p);
            event.getInventory().removeItem(tool);
            GUIRepair.giveBack(p, tool);
            // Reset to false rather than left removed, so the next click's itemCheck.get(p) still
            // unboxes. It turns false before the close, so Close does not hand out the empty slot.
            GUIRepair.itemCheck.remove(p);
            Accept.soundCheck.put(p, false);
            GUIRepair.itemCheck.put(p, false);
            if(!configGetter.getConfig().getBoolean("Keep-open-on-pay")){
                p.closeInventory();
            }
            // Sends the inventory to the client again, since a cancelled click can leave the
            // client showing a stale view.
            p.updateInventory();
        }
        else{
            // Nothing to repair: the window closes unless the keep-open key is set.
            if(!configGetter.getConfig().getBoolean("Keep-open-on-accept-with-nothing")){
                p.closeInventory();
                event.setCancelled(true);
            }            
            // "none" skips the sound; a name that is not a Sound constant ends the handler without
            // one.
            if(!configGetter.getConfig().getString("accept-with-nothing").equalsIgnoreCase("none")){
                try{
                    Sound.valueOf(configGetter.getConfig().
                                        getString("accept-with-nothing").toUpperCase());
                }catch(IllegalArgumentException iae){
                    return;
                }
                p.playSound(p.getLocation(), Sound.valueOf(configGetter.getConfig().
                                        getString("accept-with-nothing").toUpperCase()), 10, 1);
            }            
        }        
    }
}
