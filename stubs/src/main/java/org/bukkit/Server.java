/*
 * Stand-in for the Minecraft server, so that the plug-in runs here; not the real server. It loads the
 * plug-ins in ./plugins, holds the players, runs 20 ticks a second, and reads console lines from standard
 * input on the tick thread:
 *   join NAME [PERMISSION...]   a player joins holding exactly those permission nodes
 *   chat NAME TEXT...           the player types TEXT; text that starts with / runs that command
 *   move NAME                   the player tries to move
 *   stop                        disables the plug-ins and exits
 * Any other line runs as a command typed at the console. Tests drive the same class.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private record Task(Runnable task, long start, long period) {
    }

    private static final CommandSender CONSOLE = new CommandSender() {
    };

    public final File pluginsFolder;
    final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private boolean running = true;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        File[] jars = server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            for (String line; server.running && (line = lines.poll()) != null; ) {
                try {
                    server.console(line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            server.tick(1);
            Thread.sleep(50);
        }
    }

    /** Loads the plug-in whose plugin.yml the loader holds, declares its commands and enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        for (String name : description.getCommands()) {
            commands.put(name, new Command());
        }
        JavaPlugin.loading = description;
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Runs one console line, as typed at the server's console. */
    public void console(String line) {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "" -> { }
            case "join" -> join(words[1], words.length > 2 ? words[2].split("\\s+") : new String[0]);
            case "chat" -> chat(players.get(words[1]), words[2]);
            case "move" -> {
                PlayerMoveEvent event = new PlayerMoveEvent(players.get(words[1]));
                pluginManager.callEvent(event);
                System.out.println(words[1] + (event.isCancelled() ? " was held in place" : " moved"));
            }
            case "stop" -> {
                running = false;
                plugins.forEach(JavaPlugin::onDisable);
            }
            default -> dispatch(CONSOLE, line.trim());
        }
    }

    /** Advances the scheduler by count ticks, 20 to a second. */
    public void tick(int count) {
        for (int i = 0; i < count; i++, currentTick++) {
            for (Task task : List.copyOf(tasks)) {
                if (currentTick >= task.start && (currentTick - task.start) % task.period == 0) {
                    task.task.run();
                }
            }
        }
    }

    public void schedule(Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + delay, period));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * Unlike Bukkit, whose getPlayerExact ignores case, this map lookup needs the name's exact
     * case.
     */
    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    /**
     * Sends to every player whatever permissions they hold and returns nothing, where Bukkit sends
     * to bukkit.broadcast.user holders and returns the count.
     */
    void broadcast(String message) {
        System.out.println("[broadcast] " + message);
        players.values().forEach(player -> player.messages.add(message));
    }

    private void join(String name, String... permissions) {
        InetSocketAddress address = new InetSocketAddress("127.0.0." + (players.size() + 2), 50000);
        Player player = new Player(name, List.of(permissions), address);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void chat(Player player, String text) {
        if (text.startsWith("/")) {
            dispatch(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            broadcast("<" + player.getDisplayName() + "> " + text);
        }
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            System.out.println("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
