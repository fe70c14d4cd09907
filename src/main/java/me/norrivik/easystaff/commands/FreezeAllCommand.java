/*
 * Flips the plugin's shared freeze-all flag and broadcasts the FreezeAll or UnFreezeAll template,
 * with {operator} set to whoever ran the command. Players need easystaff.freeze.all. Other
 * senders, such as the console, can toggle without any check, and their name comes from the
 * Console config entry. Arguments are ignored, and the method always returns true.
 */
package me.norrivik.easystaff.commands;

import java.util.Objects;

import me.norrivik.easystaff.EasyStaff;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FreezeAllCommand implements CommandExecutor {
    private EasyStaff plugin;

    public FreezeAllCommand(EasyStaff plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (this.plugin.checkPermission(player, "freeze_all")) {
                // The current state decides the direction, so each run reverses the previous one:
                // off becomes on and announces FreezeAll, on becomes off and announces
                // UnFreezeAll.
                if (this.plugin.isFreezeAll()) {
                    plugin.setFreezeAll(false);
                    String template = plugin.getConfig().getString("UnFreezeAll");
                    String text = template.replace("{operator}", player.getDisplayName());
                    plugin.broadcastMessage(text);
                } else {
                    plugin.setFreezeAll(true);
                    String template = plugin.getConfig().getString("FreezeAll");
                    String text = template.replace("{operator}", player.getDisplayName());
                    plugin.broadcastMessage(text);
                }
            } else {
                player.sendMessage(plugin.cc(plugin.getConfig().getString("NoPermissionCommand")));
            }
        } else {
            if (this.plugin.isFreezeAll()) {
                // The flag is changed before the Console name is looked up. If that config entry
                // is missing, requireNonNull throws after the state has already flipped, and
                // nothing is broadcast.
                plugin.setFreezeAll(false);
                String template = plugin.getConfig().getString("UnFreezeAll");
                String text = template.replace("{operator}", Objects.requireNonNull(plugin.getConfig().getString("Console")));
                plugin.broadcastMessage(text);
            } else {
                plugin.setFreezeAll(true);
                String template = plugin.getConfig().getString("FreezeAll");
                String text = template.replace("{operator}", Objects.requireNonNull(plugin.getConfig().getString("Console")));
                plugin.broadcastMessage(text);
            }
        }

        return true;
    }
}
