/*
 * A Bukkit plugin that finds a Vault economy on enable, creates its listener objects, and answers
 * the repair command with a 45-slot repair GUI or a 9-slot config GUI. Per-player state lives in
 * public static maps shared with the listener classes: itemCheck marks whether a tool sits in the
 * GUI's slot 13, tool keeps that stack, and config, cname, cprice and ccmd follow the config GUI.
 * A repair GUI is opened and its player's itemCheck set to false by the command. Reload and
 * disable hand placed tools back through giveBack before closing GUIs.
 */
package com.jr.bukkit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class GUIRepair extends JavaPlugin {

	/**
	 * True while a tool sits in slot 13 of this player's open repair GUI; set to false each time a
	 * repair GUI is opened for the player.
	 */
	public static HashMap<Player, Boolean> itemCheck = new HashMap<>();
	public static HashMap<Player, Boolean> inv = new HashMap<>();
	/**
	 * True for a player holding the config GUI; while any entry is true, /repair config refuses to
	 * open it for anyone.
	 */
	public static HashMap<Player, Boolean> config = new HashMap<>();
	/**
	 * The stack each player last placed into the repair GUI; reload and disable pass it to
	 * giveBack.
	 */
	public static HashMap<Player, ItemStack> tool = new HashMap<>();
	/**
	 * Set when the config GUI opens: cname and cprice to false, ccmd to true.
	 */
	public static HashMap<Player, Boolean> cprice = new HashMap<>();
	public static HashMap<Player, Boolean> cname = new HashMap<>();
	public static HashMap<Player, Boolean> ccmd = new HashMap<>();
	/**
	 * Economy provider taken from the service registry in setupEconomy; stays null when none is
	 * registered.
	 */
	public static Economy econ = null;
	public static Permission perms = null;
	public static Chat chat = null;
	public static boolean soundCheck = false;

	/**
	 * Vault must be present first: without it the plugin disables itself and returns before the
	 * config is written or any listener exists. copyDefaults plus saveDefaultConfig put the
	 * bundled config file on disk when none is there yet.
	 */
	public void onEnable() {
		Logger logger = this.getLogger();
		if (!setupEconomy()) {
			logger.severe(String.format("Disabled due to no Vault dependency found!", getDescription().getName()));
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		this.getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		Events();
		logger.info("has been enabled");
	}
	/**
	 * Returns true only when the Vault plugin is loaded and an Economy service is registered with
	 * a non-null provider, which is stored in econ.
	 */
	private boolean setupEconomy()
	{
	    if (getServer().getPluginManager().getPlugin("Vault") == null) {
	        return false;
	    }
	    RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
	    if (rsp == null) {
	        return false;
	    }
	    econ = rsp.getProvider();
	    return econ != null;
	}
	/**
	 * A tool sitting in an open repair GUI is in neither the player's inventory nor any saved
	 * inventory, so it is handed back, or dropped at the player's feet with no room, before the GUI
	 * is closed. itemCheck turns false first, so Close does not hand it out a second time.
	 */
	public void onDisable() {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (itemCheck.containsKey(p)){
				if (itemCheck.get(p) == true){
					giveBack(p, tool.get(p));
					p.updateInventory();
					itemCheck.put(p, false);
				}
			}
			p.closeInventory();
		}
		saveConfig();
		Logger logger = this.getLogger();
		logger.info("has been disabled");
	}
	/**
	 * InventoryClick registers itself in its own constructor; Quit is built with no arguments and
	 * is registered here instead.
	 */
	private void Events(){
		PluginManager pm = this.getServer().getPluginManager();
		new InventoryClick(this);
		new Accept(this);
		new Cancel(this);
		new Config(this);
		new Modes(this);
		new ChangeName(this);
		new ChangePrice(this);
		new Price(this);
		new Close(this);
		pm.registerEvents(new Quit(), this);
	}
	/**
	 * Only the repair label is handled; anything else returns false. With no argument the sender
	 * opens its own GUI; the words config, reload and help are checked case-insensitively before
	 * any other argument is taken as a player name.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String args[])
	{

		if (label.equalsIgnoreCase("repair")){
			if (args.length == 0) {
				if (!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.GOLD+"/repair <player>");
					return true;
				}
				Player p = (Player) sender;
				if (p.hasPermission("guirepair.repair")) {
					// The title comes from the config's name with & color codes translated;
					// InventoryClick recognises this GUI only by comparing titles against the
					// config name with & turned into §.
					Inventory inv = Bukkit.createInventory(null, 45, ChatColor.translateAlternateColorCodes('&',getConfig().getString("name")));
					// The pane with data value 15 fills every slot, named with a single space.
					ItemStack back  = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
					ItemMeta bmeta = back.getItemMeta();
					bmeta.setDisplayName(" ");
					back.setItemMeta(bmeta);
					ItemStack anvil = backGround(Material.ANVIL,ChatColor.RED+"Repair");
					ItemStack accept  = new ItemStack(Material.INK_SACK, 1, (short) 10);
					ItemMeta ameta = accept.getItemMeta();
					ameta.setDisplayName(ChatColor.GREEN+"Accept");
					accept.setItemMeta(ameta);
					ItemStack cancel  = new ItemStack(Material.INK_SACK, 1, (short) 8);
					ItemMeta cmeta = cancel.getItemMeta();
					cmeta.setDisplayName(ChatColor.RED+"Cancel");
					cancel.setItemMeta(cmeta);
					// Filler goes first, then the buttons overwrite slots 28 (cancel), 34 (accept)
					// and 31 (anvil) and slot 13 is cleared; InventoryClick puts the tool into
					// slot 13 and writes the cost lore onto the stack in slot 34.
					for (int empty = 0; empty<45; empty++){
						inv.setItem(empty, back);
					}
					inv.setItem(28,cancel);
					inv.setItem(34, accept);
					inv.setItem(31, anvil);
					inv.setItem(13, null);
					p.openInventory(inv);
					// Resets the flag to false so the new GUI starts with no tool placed. It turns
					// false after the open, so Close gives back a tool left in a GUI that was open.
					itemCheck.remove(p);
					itemCheck.put(p, false);
					return true;
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
				return true;
			}else{
				if (args[0].equalsIgnoreCase("config")){
					if (!(sender instanceof Player)) {
						sender.sendMessage(ChatColor.RED+"You cannot use in console");
						return true;
					}
					Player p = (Player) sender;
					if (p.hasPermission("guirepair.config")){
						// containsValue makes the config GUI single-user for the whole server: one
						// true entry, from any player, blocks every request.
						if (config.containsValue(true)){
							p.sendMessage(msg("&cSomeone is setting the config"));
							return true;
						}
						Inventory inv = Bukkit.createInventory(null, 9,ChatColor.translateAlternateColorCodes('&', "&6&lGUIRepair Config") );
						// Locale.ROOT fixes the decimal separator to a dot and ##0.# keeps at most
						// one decimal, so a price of 2.0 shows as 2 and 2.25 shows as 2.2 under
						// DecimalFormat's default half-even rounding.
						DecimalFormat format = new DecimalFormat("##0.#", new DecimalFormatSymbols(Locale.ROOT));
						ItemStack close = cusTom(Material.BARRIER, "&4&lCLOSE", 1, lores("Close config"));
						ItemStack changeName = cusTom(Material.ANVIL, ChatColor.translateAlternateColorCodes('&', "&a&lChange Title"), 1, lores(getConfig().getString("name")));
						ItemStack modes = cusTom(Material.EMERALD, ChatColor.translateAlternateColorCodes('&', "&a&lMode"), 1, lores(getConfig().getString("mode")));
						ItemStack price = cusTom(Material.NAME_TAG, ChatColor.translateAlternateColorCodes('&', "&a&lPrice"), 1, lores(format.format(getConfig().getDouble("price"))));
						inv.setItem(0, changeName);
						inv.setItem(1, modes);
						inv.setItem(2, price);
						inv.setItem(8, close);
						// Opening the config GUI resets the player's flags and claims the single
						// config slot by setting config to true.
						cname.put(p, false);
						cprice.put(p, false);
						ccmd.put(p, true);
						config.put(p, true);
						p.openInventory(inv);
						return true;
					}
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
					return true;
				}else if(args[0].equalsIgnoreCase("reload")){
					// Console and player reload do the same work. Every GUI is closed after its
					// tools are returned (or dropped with no room), so no open GUI keeps the old
					// title or price. itemCheck turns false before the close, so Close does not
					// return the tool again.
					if (!(sender instanceof Player)){
						this.reloadConfig();
						// Players with no itemCheck entry are skipped by this loop.
						for (Player p : Bukkit.getServer().getOnlinePlayers()) {
							if (itemCheck.containsKey(p)){
								if (itemCheck.get(p) == true){
									giveBack(p, tool.get(p));
									p.updateInventory();
									itemCheck.put(p, false);
									p.closeInventory();
								}p.closeInventory();
							}
						}
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6[&8GUIRepair&6] &aConfig reloaded"));
						return true;
					}
					Player p = (Player) sender;
					if (p.hasPermission("guirepair.reload")) {
							this.reloadConfig();
							for (Player p1 : Bukkit.getServer().getOnlinePlayers()) {
								if (itemCheck.containsKey(p1)){
									if (itemCheck.get(p1) == true){
										giveBack(p1, tool.get(p1));
										p1.updateInventory();
										itemCheck.put(p1, false);
									}p1.closeInventory();
								}
							}
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6[&8GUIRepair&6] &aConfig reloaded"));
							return true;
					}
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
					return true;
				}else if(args[0].equalsIgnoreCase("help")){
					// The console gets a fixed list; players see only the lines their permissions
					// or op status allow, and a single notice when they hold none of the four.
					if (!(sender instanceof Player)){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&l&m--------&6&l[&8GUIRepair&6&l]&c&l&m--------"));
						sender.sendMessage(ChatColor.GOLD+"/repair <player>: "+ChatColor.WHITE+"Open GUIRepair");
						sender.sendMessage(ChatColor.GOLD+"/repair reload: "+ChatColor.WHITE+"Reload config file");
						return true;
					}
					Player p = (Player) sender;
					if (p.hasPermission("guirepair.help")){
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&l&m--------&6&l[&8GUIRepair&6&l]&c&l&m--------"));
						if (!p.hasPermission("guirepair.repair") && !p.hasPermission("guirepair.reload")
								&& !p.hasPermission("guirepair.repair.other") && !p.hasPermission("guirepair.config") && !p.isOp()){
							p.sendMessage(ChatColor.RED+"No commands to use");
							return true;
						}
						if (p.hasPermission("guirepair.repair") || p.isOp()){
							p.sendMessage(ChatColor.GOLD+"/repair: "+ChatColor.WHITE+"Open repair GUI");
						}
						if (p.hasPermission("guirepair.repair.other") || p.isOp()){
							p.sendMessage(ChatColor.GOLD+"/repair <player>: "+ChatColor.WHITE+"Open repair GUI to player");
						}
						if (p.hasPermission("guirepair.config") || p.isOp()){
							p.sendMessage(ChatColor.GOLD+"/repair config: "+ChatColor.WHITE+"Open config");
						}
						if (p.hasPermission("guirepair.reload") || p.isOp()){
							p.sendMessage(ChatColor.GOLD+"/repair reload: "+ChatColor.WHITE+"Reload config");
						}
						return true;
					}
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
					return true;
				}
				// Any other first argument is taken as an online player's name; a miss is reported
				// as not found only to senders allowed to target others.
				Player target = Bukkit.getPlayer(args[0]);
				if (target == null) {
					if (!(sender instanceof Player)){
						sender.sendMessage(ChatColor.DARK_RED+"Player not found!");
						return true;
					}
					Player p = (Player) sender;
					if (p.hasPermission("guirepair.repair.other")) {
						p.sendMessage(ChatColor.DARK_RED+"Player not found!");
						return true;
					}
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
					return true;
				}
				// A player sender needs guirepair.repair.other; the console skips that check and
				// opens the same GUI for the target further down.
				if (sender instanceof Player){
					Player p = (Player) sender;
					if (p.hasPermission("guirepair.repair.other")) {
						Inventory inv = Bukkit.createInventory(null, 45, ChatColor.translateAlternateColorCodes('&',getConfig().getString("name")));
						ItemStack back  = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
						ItemMeta bmeta = back.getItemMeta();
						bmeta.setDisplayName(" ");
						back.setItemMeta(bmeta);
						ItemStack anvil = backGround(Material.ANVIL,ChatColor.RED+"Repair");
						ItemStack accept  = new ItemStack(Material.INK_SACK, 1, (short) 10);
						ItemMeta ameta = accept.getItemMeta();
						ameta.setDisplayName(ChatColor.GREEN+"Accept");
						accept.setItemMeta(ameta);
						ItemStack cancel  = new ItemStack(Material.INK_SACK, 1, (short) 8);
						ItemMeta cmeta = cancel.getItemMeta();
						cmeta.setDisplayName(ChatColor.RED+"Cancel");
						cancel.setItemMeta(cmeta);
						for (int empty = 0; empty<45; empty++){
							inv.setItem(empty, back);
						}
						inv.setItem(28,cancel);
						inv.setItem(34, accept);
						inv.setItem(31, anvil);
						inv.setItem(13, null);
						// The GUI opens for the target and the target's itemCheck is reset, since
						// the target is the one who places the tool.
						target.openInventory(inv);
						itemCheck.remove(target);
						itemCheck.put(target, false);
						return true;
					}
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
					return true;
				}
				Inventory inv = Bukkit.createInventory(null, 45, ChatColor.translateAlternateColorCodes('&',getConfig().getString("name")));
				ItemStack back  = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
				ItemMeta bmeta = back.getItemMeta();
				bmeta.setDisplayName(" ");
				back.setItemMeta(bmeta);
				ItemStack anvil = backGround(Material.ANVIL,ChatColor.RED+"Repair");
				ItemStack accept  = new ItemStack(Material.INK_SACK, 1, (short) 10);
				ItemMeta ameta = accept.getItemMeta();
				ameta.setDisplayName(ChatColor.GREEN+"Accept");
				accept.setItemMeta(ameta);
				ItemStack cancel  = new ItemStack(Material.INK_SACK, 1, (short) 8);
				ItemMeta cmeta = cancel.getItemMeta();
				cmeta.setDisplayName(ChatColor.RED+"Cancel");
				cancel.setItemMeta(cmeta);
				for (int empty = 0; empty<45; empty++){
					inv.setItem(empty, back);
				}
				inv.setItem(28,cancel);
				inv.setItem(34, accept);
				inv.setItem(31, anvil);
				inv.setItem(13, null);
				target.openInventory(inv);
				itemCheck.remove(target);
				itemCheck.put(target, false);
				return true;
			}
		}
		return false;
	}
	/**
	 * Gives a tool back to the player; what finds no room in the inventory is dropped at their feet.
	 */
	static void giveBack(Player p, ItemStack item){
		// addItem returns the stacks it could not fit, keyed by argument index; each of those is
		// dropped at the player's location.
		for (ItemStack left : p.getInventory().addItem(item).values()) {
			p.getWorld().dropItem(p.getLocation(), left);
		}
	}
	/**
	 * Sets the display name on the given stack in place and returns that same stack.
	 */
	private ItemStack backGround(ItemStack item, String name){
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}
	private ItemStack backGround(Material item, String name){
		return backGround(new ItemStack(item), name);
	}
	/**
	 * Builds a one-line lore list with & color codes translated.
	 */
	private ArrayList<String> lores(String lore1){
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(ChatColor.translateAlternateColorCodes('&', lore1));
		return lore;
	}
	/**
	 * Sets a translated display name, the given lore and the stack size on citem in place and
	 * returns it; the lore is used as given, so each caller here builds it with lores first.
	 */
	private ItemStack cusTom(ItemStack citem, String cname, int amount, List lore2){
		ItemMeta cmeta = citem.getItemMeta();
		cmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', cname));
		cmeta.setLore(lore2);
		citem.setAmount(amount);
		citem.setItemMeta(cmeta);
		return citem;
	}
	private ItemStack cusTom(Material citem, String cname, int amount, List lore2){
		return cusTom(new ItemStack(citem), cname, amount, lore2);
	}
	/**
	 * Translates & color codes in the message.
	 */
	private String msg(String message){
		return ChatColor.translateAlternateColorCodes('&', message);
	}
}
