/*
 * Main plugin class that owns the state the commands and listeners share: the chat mute flag, the
 * freeze-all flag, a per-player chat cooldown map and the two cooldown lengths. On enable it
 * writes the default config, registers three listeners and eight command executors, and passes
 * each one this instance so that they read and change the flags through the getters and setters
 * here. It then starts a once-per-second task that counts the cooldown map down and loads both
 * cooldown lengths from config. It also maps short permission keys to permission nodes and
 * provides '&' colour-code helpers for messages.
 */
package me.norrivik.easystaff;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import me.norrivik.easystaff.commands.CheckAllFreeze;
import me.norrivik.easystaff.commands.CheckChatMuted;
import me.norrivik.easystaff.commands.ClearChatCommand;
import me.norrivik.easystaff.commands.FreezeAllCommand;
import me.norrivik.easystaff.commands.IpCommand;
import me.norrivik.easystaff.commands.MuteChatCommand;
import me.norrivik.easystaff.commands.ReportCommand;
import me.norrivik.easystaff.commands.UuidCommand;
import me.norrivik.easystaff.events.AllFreezeEvent;
import me.norrivik.easystaff.events.ChatEvent;
import me.norrivik.easystaff.events.OnJoinEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class EasyStaff extends JavaPlugin {

    /**
     * Read from the plugin's description when the instance is constructed.
     */
    public String version = getDescription().getVersion();

    private boolean mute;
    private boolean freezeall;

    /**
     * Keyed by player UUID, with a count of remaining runs of the chatrunner task; that task
     * lowers each value by one per run and drops an entry once it would reach zero.
     */
    public HashMap<UUID, Integer> chattime = new HashMap<>();

    //Chat Cooldown
    public int DEFAULTCHATCOOLDOWN = 3;

    /**
     * These defaults hold only until onEnable overwrites both fields with the ChatCooldown and
     * ChatSpamCooldown config values.
     */
    public int DEFAULTSPAMCOOLDOWN = 20;

    @Override
    public void onEnable() {
        getConfig().options().copyDefaults();
        saveDefaultConfig();
        // Every listener and executor receives this same instance, so the mute and freeze flags
        // they see are the fields below.
        this.getServer().getPluginManager().registerEvents(new ChatEvent(this), this);
        this.getServer().getPluginManager().registerEvents(new AllFreezeEvent(this), this);
        this.getServer().getPluginManager().registerEvents(new OnJoinEvent(this), this);
        this.getCommand("clearchat").setExecutor(new ClearChatCommand(this));
        this.getCommand("report").setExecutor(new ReportCommand(this));
        this.getCommand("mutechat").setExecutor(new MuteChatCommand(this));
        this.getCommand("checkmuted").setExecutor(new CheckChatMuted(this));
        this.getCommand("freezeall").setExecutor(new FreezeAllCommand(this));
        this.getCommand("checkfreeze").setExecutor(new CheckAllFreeze(this));
        this.getCommand("uuid").setExecutor(new UuidCommand(this));
        this.getCommand("ip").setExecutor(new IpCommand(this));

        // The timer is scheduled here, but it only reads chattime, so loading the cooldown values
        // after it makes no difference to its counting.
        chatrunner();
        setChatCooldown(getConfig().getInt("ChatCooldown"));
        setSpamCooldown(getConfig().getInt("ChatSpamCooldown"));
        System.out.println("[EasyStaff] EasyStaff is now enabled.");
        // Both flags start false on each enable, so a muted chat or a global freeze does not carry
        // over a reload or restart.
        mute = false;
        freezeall = false;
    }

    @Override
    public void onDisable() {
        System.out.println("[EasyStaff] EasyStaff is now shutting down.");
    }

    /**
     * Translates a short key into its permission node, for example "ip_hide" checks
     * easystaff.ip.hide. Any key not listed, including a misspelt one, falls to default and
     * denies.
     */
    public boolean checkPermission(Player player, String perm) {
        switch (perm) {
            case "clearchat": return player.hasPermission("easystaff.chat.clear");
            case "mutechat": return player.hasPermission("easystaff.chat.mute");
            case "chatmutebypass": return player.hasPermission("easystaff.chat.mute.bypass");
            case "report": return player.hasPermission("easystaff.report.use");
            case "report_see": return player.hasPermission("easystaff.report.see");
            case "freeze_all": return player.hasPermission("easystaff.freeze.all");
            case "freeze_player": return player.hasPermission("easystaff.freeze.player");
            case "freeze_all_bypass": return player.hasPermission("easystaff.freeze.all.bypass");
            case "freeze_player_bypass": return player.hasPermission("easystaff.freeze.player.bypass");
            case "uuid": return player.hasPermission("easystaff.uuid.self");
            case "uuid_player": return player.hasPermission("easystaff.uuid.others");
            case "updates": return player.hasPermission("easystaff.updates");
            case "ip": return player.hasPermission("easystaff.ip.self");
            case "ip_player": return player.hasPermission("easystaff.ip.others");
            case "ip_hide": return player.hasPermission("easystaff.ip.hide");


            default:
                return false;
        }
    }

    public boolean isMuted() {
        return mute;
    }

    /**
     * The Boolean parameter is auto-unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setMute(Boolean setmute) {
        this.mute = setmute;
    }

    public boolean isFreezeAll() {
        return freezeall;
    }

    public void setFreezeAll(Boolean setfreeze) {
        this.freezeall = setfreeze;
    }



    /**
     * 105 empty broadcasts push earlier lines out of every client's visible chat. The ChatCleared
     * template is then sent with {operator} replaced by the player's display name.
     */
    public void doClearChat(Player player) {

        for(int i = 0 ; i < 105 ; i++){
            Bukkit.broadcastMessage("");
        }

        String template = getConfig().getString("ChatCleared");
        String text = template.replace("{operator}", player.getDisplayName());
        Bukkit.broadcastMessage(cc(text));
    }

    /**
     * The same as doClearChat, but the caller supplies the operator name. broadcastMessage applies
     * colour codes just as cc does in the player version.
     */
    public void consoleClearChat(String consolename) {

        for(int i = 0 ; i < 105 ; i++){
            Bukkit.broadcastMessage("");
        }

        String template = getConfig().getString("ChatCleared");
        String text = template.replace("{operator}", consolename);
        broadcastMessage(text);
    }

    public int getChatCooldown() {
        return DEFAULTCHATCOOLDOWN;
    }

    public int getSpamCooldown() {
        return DEFAULTSPAMCOOLDOWN;
    }

    private void setChatCooldown(int newcooldown) {
        this.DEFAULTCHATCOOLDOWN = newcooldown;
    }

    private void setSpamCooldown(int newcooldown) {
        this.DEFAULTSPAMCOOLDOWN = newcooldown;
    }


    public void sendColorMessage(Player player, String message) {
        player.sendMessage(cc(message));
    }

    public void broadcastMessage(String string) {
        Bukkit.broadcastMessage(cc(string));
    }

    /**
     * Turns '&' followed by a colour or format code into Minecraft's section-sign form, so
     * "&cHello" shows as red text.
     */
    public String cc(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }


    // Counts every chat cooldown down by one each second and drops expired ones
    private void chatrunner() {
        // The task runs on the server thread with no initial delay and then every 20 ticks, which
        // is one second at the normal tick rate.
        new BukkitRunnable() {
            public void run() {
                if(chattime.isEmpty()) return;

                Iterator<UUID> iterator = chattime.keySet().iterator();
                while(iterator.hasNext()) {
                    UUID uuid = iterator.next();

                    // An entry stored as 3 becomes 2, 1 and is removed on the third pass, so it
                    // lasts three runs. put on an existing key does not change the map's
                    // structure, so the iterator stays valid.
                    int timeleft = chattime.get(uuid) - 1;
                    if(timeleft <= 0) {
                        // Removal goes through the iterator; removing through the map while
                        // iterating would throw ConcurrentModificationException.
                        iterator.remove();
                        continue;
                    }

                    chattime.put(uuid, timeleft);
                }
            }

        }.runTaskTimer(this, 0, 20);
    }
}
