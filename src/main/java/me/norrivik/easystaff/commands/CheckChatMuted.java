/*
 * Replies with whether chat is currently muted, using the ChatIsMuted or ChatIsNotMuted config
 * message. No permission is checked. Players get the text with '&' codes translated. Any other
 * sender gets the raw string printed to standard output. The method always returns true, so Bukkit
 * never falls back to the command's usage message.
 */
package me.norrivik.easystaff.commands;

import me.norrivik.easystaff.EasyStaff;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheckChatMuted implements CommandExecutor {
    private EasyStaff plugin;

    public CheckChatMuted(EasyStaff plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (this.plugin.isMuted()) {
                player.sendMessage(plugin.cc(plugin.getConfig().getString("ChatIsMuted")));
            } else {
                player.sendMessage(plugin.cc(plugin.getConfig().getString("ChatIsNotMuted")));
            }

        } else {
            if (this.plugin.isMuted()) {
                System.out.println(plugin.getConfig().getString("ChatIsMuted"));
            } else {
                System.out.println(plugin.getConfig().getString("ChatIsNotMuted"));
            }

        }

        return true;
    }
}
