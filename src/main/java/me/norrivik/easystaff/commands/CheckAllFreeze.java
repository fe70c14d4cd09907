/*
 * Replies with whether freeze-all is currently on, using the AllIsFreeze or AllIsNotFreeze config
 * message. No permission is checked. Players get the text with '&' codes translated. Any other
 * sender gets the raw string printed to standard output. The method always returns true, so Bukkit
 * never shows the command's usage text.
 */
package me.norrivik.easystaff.commands;

import me.norrivik.easystaff.EasyStaff;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheckAllFreeze implements CommandExecutor {
    private EasyStaff plugin;

    public CheckAllFreeze(EasyStaff plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (this.plugin.isFreezeAll()) {
                player.sendMessage(plugin.cc(plugin.getConfig().getString("AllIsFreeze")));
            } else {
                player.sendMessage(plugin.cc(plugin.getConfig().getString("AllIsNotFreeze")));
            }

        } else {
            // Console output skips cc, so any '&' codes in the message are printed literally.
            if (this.plugin.isFreezeAll()) {
                System.out.println(plugin.getConfig().getString("AllIsFreeze"));
            } else {
                System.out.println(plugin.getConfig().getString("AllIsNotFreeze"));
            }
            
        }

        return true;
    }
}
