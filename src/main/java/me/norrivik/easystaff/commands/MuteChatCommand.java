/*
 * Flips the plugin's shared chat mute flag and broadcasts the ChatMuted or ChatUnMuted template,
 * with {operator} set to the sender. Players need easystaff.chat.mute. Other senders toggle with
 * no check, and their name comes from the Console config entry. Arguments are ignored, and the
 * method always returns true.
 */
package me.norrivik.easystaff.commands;

import java.util.Objects;

import me.norrivik.easystaff.EasyStaff;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MuteChatCommand implements CommandExecutor {
    private EasyStaff plugin;

    public MuteChatCommand(EasyStaff plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (this.plugin.checkPermission(player, "mutechat")) {
                // The current flag picks the direction, so each use undoes the previous one:
                // unmuted becomes muted with ChatMuted, muted becomes unmuted with ChatUnMuted.
                if (plugin.isMuted()) {
                    this.plugin.setMute(false);
                    String template = plugin.getConfig().getString("ChatUnMuted");
                    String text = template.replace("{operator}", player.getDisplayName());
                    plugin.broadcastMessage(text);
                } else {
                    this.plugin.setMute(true);
                    String template = plugin.getConfig().getString("ChatMuted");
                    String text = template.replace("{operator}", player.getDisplayName());
                    plugin.broadcastMessage(text);
                }
            } else {
                player.sendMessage(plugin.cc(plugin.getConfig().getString("NoPermissionCommand")));
            }
        } else {
            if (plugin.isMuted()) {
                // The mute state changes before the Console entry is read. A missing entry makes
                // requireNonNull throw after the flag has flipped, and no broadcast is sent.
                this.plugin.setMute(false);
                String template = plugin.getConfig().getString("ChatUnMuted");
                String text = template.replace("{operator}", Objects.requireNonNull(plugin.getConfig().getString("Console")));
                plugin.broadcastMessage(text);
            } else {
                this.plugin.setMute(true);
                String template = plugin.getConfig().getString("ChatMuted");
                String text = template.replace("{operator}", Objects.requireNonNull(plugin.getConfig().getString("Console")));
                plugin.broadcastMessage(text);
            }
        }

        return true;
    }
}
