// Stand-in for Bukkit's JavaPlugin: a plugin's description, data folder, logger and config.yml.
// The server gives it these through init before onEnable.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private File configFile;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    public final void init(Server host, PluginDescriptionFile plugin, File dataFolder) {
        server = host;
        description = plugin;
        configFile = new File(dataFolder, "config.yml");
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + description.getName() + "] " + record.getLevel() + ": " + record.getMessage()
                        + (record.getThrown() == null ? "" : " " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * This only sets the flag, while Bukkit's setEnabled also runs onEnable or onDisable when the
     * state changes.
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        config = new FileConfiguration();
        try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            // If config.yml cannot be read, this config gets no defaults, and malformed YAML
            // throws out of here; Bukkit logs the error and still sets the defaults from the jar.
            config.load(configFile);
            if (defaults != null) {
                config.setDefaults(defaults);
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Cannot load " + configFile, e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    /** Writes the jar's config.yml to the data folder unless a config.yml is there already. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(defaults, configFile.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }
}
