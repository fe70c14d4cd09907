/*
 * Picks the clear-chat path by sender. A player with the clearchat permission clears through
 * doClearChat, and a player without it gets the NoPermissionCommand message. Any non-player sender
 * clears through consoleClearChat under the Console config text.
 */
package me.norrivik.easystaff.commands;

import java.util.Objects;

import me.norrivik.easystaff.EasyStaff;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Clears the chat for everyone, naming the operator in ChatCleared. The console is named from the
 * Console config key.
 */
public class ClearChatCommand implements CommandExecutor {
    private EasyStaff plugin;

    public ClearChatCommand(EasyStaff plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (this.plugin.checkPermission(player, "clearchat")) {
                plugin.doClearChat(player);
            } else {
                player.sendMessage(plugin.cc(plugin.getConfig().getString("NoPermissionCommand")));
            }
        } else {
            // requireNonNull makes a Console key missing from both configs throw here, before
            // consoleClearChat runs.
            plugin.consoleClearChat(Objects.requireNonNull(plugin.getConfig().getString("Console")));
        }

        // Every path returns true, refusals included, so Bukkit never prints the command's usage
        // text.
        return true;
    }
}
