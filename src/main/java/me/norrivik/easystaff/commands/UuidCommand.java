/*
 * Shows a player's UUID through the Uuid template, replacing {player} with a display name and
 * {uuid} with the UUID. With no arguments it shows the sender's own UUID, which needs
 * easystaff.uuid.self. With a name it shows that online player's UUID, which needs
 * easystaff.uuid.others. Only the first argument is read, and non-player senders get the
 * OnlyPlayers text.
 */
package me.norrivik.easystaff.commands;

import me.norrivik.easystaff.EasyStaff;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UuidCommand implements CommandExecutor {
    private EasyStaff plugin;

    public UuidCommand(EasyStaff plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Whether any argument is given decides which permission applies, so a player with
            // only the self permission who types a name gets NoPermissionCommand.
            if(args.length == 0) {
                if(this.plugin.checkPermission(player, "uuid")) {
                    String template = plugin.getConfig().getString("Uuid");
                    String text = template.replace("{player}", player.getDisplayName());
                    String text_2 = text.replace("{uuid}", player.getUniqueId().toString());
                    player.sendMessage(plugin.cc(text_2));
                } else {
                    player.sendMessage(plugin.cc(plugin.getConfig().getString("NoPermissionCommand")));
                }
            } else {
                if(this.plugin.checkPermission(player, "uuid_player")) {
                    // getPlayerExact yields null when no online player has that exact name. The
                    // instanceof check is then false, and the sender is told Offline.
                    Player target = Bukkit.getPlayerExact(args[0]);
                    if(target instanceof Player) {
                        String template = plugin.getConfig().getString("Uuid");
                        String text = template.replace("{player}", target.getDisplayName());
                        String text_2 = text.replace("{uuid}", target.getUniqueId().toString());
                        player.sendMessage(plugin.cc(text_2));

                    } else {
                        player.sendMessage(plugin.cc(plugin.getConfig().getString("Offline")));
                    }
                } else {
                    player.sendMessage(plugin.cc(plugin.getConfig().getString("NoPermissionCommand")));
                }
            }
        } else {
            System.out.println(plugin.getConfig().getString("OnlyPlayers"));
        }

        return true;
    }
}
