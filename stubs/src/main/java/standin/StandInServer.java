// Stand-in for the Minecraft server that hosts the plugin; no game runs here. It loads the plugin
// that plugin.yml on the class path names, after a stand-in Vault whose Economy is MemoryEconomy,
// and takes players' actions as typed lines, one each, until "stop" or the end of input. Each line is
// a tick: the tasks that it handed to the scheduler run on the main thread after it.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer extends Server {
    private final File folder;
    private final MemoryEconomy economy = new MemoryEconomy();
    /** Players' own inventories by lower-case name, kept when they leave as a server saves them. */
    private final Map<String, Inventory> inventories = new HashMap<>();
    private final CommandSender console = message -> print("console message: " + message);
    private JavaPlugin plugin;

    public StandInServer(File folder, PrintStream out) {
        super(out);
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        StandInServer server = new StandInServer(new File("."), out);
        server.start(!Arrays.asList(args).contains("--no-vault"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.line(line);
        }
        server.stop();
    }

    /** Loads Vault unless told not to, then the plugin, giving each plugins/NAME as data folder. */
    public void start(boolean vault) throws Exception {
        if (vault) {
            load(new JavaPlugin(), Collections.<String, Object>singletonMap("name", "Vault"));
            getServicesManager().register(Economy.class, economy);
        }
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        load(plugin, description);
    }

    private void load(JavaPlugin loaded, Map<String, Object> description) {
        PluginDescriptionFile file = new PluginDescriptionFile(description);
        loaded.init(this, file, new File(folder, "plugins/" + file.getName()));
        getPluginManager().enablePlugin(loaded);
    }

    public void stop() {
        // Only the loaded plugin is disabled and Vault stays enabled, while a server disables
        // every plugin when it shuts down.
        getPluginManager().disablePlugin(plugin);
    }

    /** Carries out one typed line; a line that cannot be carried out is answered, not fatal. */
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            // A join fires no PlayerJoinEvent here, unlike on a server.
            if (words[0].equals("join")) {
                String key = words[1].toLowerCase();
                Inventory own = inventories.computeIfAbsent(key, name -> new Inventory("Inventory", 36));
                players.put(key, new Player(this, words[1], own));
            } else if (words[0].equals("cmd") && words[1].equals("console")) {
                command(console, words);
            } else if (!words[0].isEmpty()) {
                act(getPlayer(words[1]), words, line);
            }
        } catch (RuntimeException e) {
            print("cannot do \"" + line.trim() + "\": " + e);
        }
        getScheduler().tick();
    }

    private void act(Player player, String[] words, String line) {
        if (player == null) {
            print(words[1] + " is not online");
            return;
        }
        String name = player.getName();
        switch (words[0]) {
            case "op":
                player.setOp(true);
                break;
            case "perm":
                player.addPermission(words[2]);
                break;
            case "give":
                short damage = words.length > 3 ? Short.parseShort(words[3]) : 0;
                player.getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), 1, damage));
                break;
            case "money":
                economy.setBalance(name, Double.parseDouble(words[2]));
                break;
            case "cmd":
                command(player, words);
                break;
            case "click":
                click(player, words);
                break;
            case "chat":
                String text = line.trim().split("\\s+", 3)[2];
                AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, text);
                // As on a server, chat is handled off the main thread; the line waits for it.
                Thread thread = new Thread(() -> getPluginManager().callEvent(chat), "Async Chat Thread - " + name);
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (!chat.isCancelled()) {
                    print(name + " chat: " + text);
                }
                break;
            case "close":
                player.closeInventory();
                break;
            case "kick":
                getPluginManager().callEvent(new PlayerKickEvent(player));
                quit(player);
                break;
            case "quit":
                quit(player);
                break;
            case "show":
                Inventory open = player.getOpenInventory();
                print(name + " open: " + (open == null ? "nothing" : open));
                print(name + " inventory: " + player.getInventory());
                print(name + " balance: " + economy.getBalance(name));
                break;
            default:
                print("unknown line: " + line.trim());
        }
    }

    /** cmd NAME|console LABEL [ARGS...]: goes to the plugin whose plugin.yml declares LABEL. */
    private void command(CommandSender sender, String[] words) {
        String label = words[2];
        // Only names declared under commands in plugin.yml match; Bukkit also sends the aliases
        // declared there to the plugin.
        if (plugin.isEnabled() && plugin.getDescription().getCommands().containsKey(label.toLowerCase())) {
            // The permission that plugin.yml declares for the command is not checked, and a false
            // return is ignored; Bukkit refuses a sender who lacks that permission before calling
            // onCommand, and sends the command's usage message when it returns false.
            plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 3, words.length));
        } else {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        }
    }

    /** click NAME top|bottom SLOT [LEFT|RIGHT|SHIFT_LEFT|SHIFT_RIGHT]; any other place is outside. */
    private void click(Player player, String[] words) {
        Inventory top = player.getOpenInventory();
        if (top == null) {
            print(player.getName() + " has no inventory open");
            return;
        }
        Inventory clicked = words[2].equals("top") ? top : words[2].equals("bottom") ? player.getInventory() : null;
        int slot = clicked == null ? -999 : Integer.parseInt(words[3]);
        ClickType type = clicked != null && words.length > 4 ? ClickType.valueOf(words[4].toUpperCase()) : ClickType.LEFT;
        InventoryClickEvent click = new InventoryClickEvent(player, top, clicked, slot, type);
        getPluginManager().callEvent(click);
        print(player.getName() + " click " + (click.isCancelled() ? "cancelled" : "not cancelled"));
    }

    /**
     * The player's open inventory stays open here and no InventoryCloseEvent fires, while a server
     * closes it and fires that event before PlayerQuitEvent.
     */
    private void quit(Player player) {
        getPluginManager().callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase());
    }
}
