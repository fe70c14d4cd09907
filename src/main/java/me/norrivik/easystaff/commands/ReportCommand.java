/*
 * Lets a player with easystaff.report.use report another online player by name. Every online
 * holder of easystaff.report.see receives the ReportStaff message, and the reporter then gets
 * ReportDone. Self-reports, offline targets and too few arguments each get their own config
 * message instead. Non-player senders only get the OnlyPlayers text.
 */
package me.norrivik.easystaff.commands;

import me.norrivik.easystaff.EasyStaff;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReportCommand implements CommandExecutor {
    private EasyStaff plugin;

    public ReportCommand(EasyStaff plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (this.plugin.checkPermission(player, "report")) {
                // At least two arguments are required, so "/report Steve" alone gets ReportUsage.
                // Words after the name are checked for but are not included in the message staff
                // receive.
                if(args.length > 1) {
                    // A null result, meaning no online player has exactly this name, fails the
                    // instanceof test below and gives ReportOffline.
                    Player target = Bukkit.getPlayerExact(args[0]);
                    if(target instanceof Player) {
                        // Self-reports are detected by comparing display names, not UUIDs, so two
                        // players with the same display name count as the same person.
                        boolean self = player.getDisplayName().equals(target.getDisplayName());
                        if(self == false) {
                            // The reporter is included in this loop too, so a reporter who also
                            // holds easystaff.report.see receives the staff message.
                            for (Player team : Bukkit.getOnlinePlayers()) {
                                if (this.plugin.checkPermission(team, "report_see")) {
                                    String template = plugin.getConfig().getString("ReportStaff");
                                    String text = template.replace("{player}", player.getDisplayName());
                                    String text_2 = text.replace("{target}", target.getDisplayName());
                                    team.sendMessage(plugin.cc(text_2));
                                }
                            }
                            // The reporter is told once, whether or not any staff member is online.
                            player.sendMessage(plugin.cc(plugin.getConfig().getString("ReportDone")));
                        } else {
                            player.sendMessage(plugin.cc(plugin.getConfig().getString("ReportSelf")));
                        }
                    } else {
                        player.sendMessage(plugin.cc(plugin.getConfig().getString("ReportOffline")));
                    }
                } else {
                    player.sendMessage(plugin.cc(plugin.getConfig().getString("ReportUsage")));
                }
            } else {
                player.sendMessage(plugin.cc(plugin.getConfig().getString("NoPermissionCommand")));
            }
        } else {
            System.out.println(plugin.getConfig().getString("OnlyPlayers"));
        }

        return true;
    }
}
