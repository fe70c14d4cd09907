/*
 * On each join, a player holding the updates permission gets the Version config message. Its
 * {version} is replaced by the plugin's version string and its colour codes are translated by cc.
 * Every other joining player gets nothing.
 */
package me.norrivik.easystaff.events;

import me.norrivik.easystaff.EasyStaff;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class OnJoinEvent implements Listener {
	
	private EasyStaff plugin;
	public OnJoinEvent(EasyStaff plugin) {
		this.plugin = plugin;
	}
	
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		// Staff holding easystaff.updates are told which version is running.
		if(plugin.checkPermission(player, "updates")) {
			String template = plugin.getConfig().getString("Version");
			player.sendMessage(plugin.cc(template.replace("{version}", plugin.version)));
		}
	}
}
