/*
 * Shows a player's connection address. With no arguments, the sender sees their own address
 * through the Ip-Self template, which needs easystaff.ip.self. With a name, easystaff.ip.others is
 * needed and the online player of that name is shown through Ip-Player. A target holding
 * easystaff.ip.hide has the address masked. Only the first argument is used, and non-player
 * senders get only the OnlyPlayers text.
 */
package me.norrivik.easystaff.commands;

import me.norrivik.easystaff.EasyStaff;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IpCommand implements CommandExecutor {

    EasyStaff plugin;

    public IpCommand(EasyStaff plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if(args.length == 0) {
                if(this.plugin.checkPermission(player, "ip")) {
                    String template = plugin.getConfig().getString("Ip-Self");
                    // getAddress gives an InetSocketAddress, and its toString includes the port
                    // after a colon, so {ip} shows that port as well.
                    String text = template.replace("{ip}", player.getAddress().toString());
                    player.sendMessage(plugin.cc(text));
                } else {
                    player.sendMessage(plugin.cc(plugin.getConfig().getString("NoPermissionCommand")));
                }
            } else {
               if(this.plugin.checkPermission(player, "ip_player")) {
                   // getPlayerExact returns null when no online player has that exact name.
                   // instanceof is false for null, which sends the Offline message.
                   Player target = Bukkit.getPlayerExact(args[0]);
                   if(target instanceof  Player) {
                       String template = plugin.getConfig().getString("Ip-Player");
                       // {player} is filled first and {ip} afterwards in one of two branches, so
                       // the same partly filled template serves both the hidden and the visible
                       // case.
                       String playertext = template.replace("{player}", target.getDisplayName());
                       // If the target holds easystaff.ip.hide, IP_HIDDEN is shown in place of the
                       // target's address.
                       if(this.plugin.checkPermission(target, "ip_hide")) {
                           String hiddentext = playertext.replace("{ip}", "IP_HIDDEN");
                           player.sendMessage(plugin.cc(hiddentext));
                       } else {
                           String text = playertext.replace("{ip}", target.getAddress().toString());
                           player.sendMessage(plugin.cc(text));
                       }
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
