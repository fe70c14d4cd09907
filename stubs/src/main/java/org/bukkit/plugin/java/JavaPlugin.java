// Stand-in for the Bukkit API: the base of a plug-in's main class, as the stand-in server loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    /** Set by the server just before it constructs a main class, so the plugin.yml is there for field initialisers. */
    public static PluginDescriptionFile loading;

    private final PluginDescriptionFile description = loading;
    private final Server server = Bukkit.getServer();
    private final File configFile = new File(new File(server.pluginsFolder, description.getName()), "config.yml");
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return server;
    }

    public Command getCommand(String name) {
        return server.getPluginCommand(name);
    }

    /** plugins/NAME/config.yml, read once, with the jar's config.yml beneath it. */
    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                InputStream saved = configFile.exists() ? new FileInputStream(configFile) : null;
                config = new FileConfiguration(saved, getClass().getClassLoader().getResourceAsStream("config.yml"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    /** Writes the jar's config.yml to plugins/NAME/config.yml when that file is absent. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
