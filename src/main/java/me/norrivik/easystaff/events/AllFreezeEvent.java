/*
 * Cancels each player move while the plugin's freeze-all flag is on. The flag and the bypass
 * permission are read again on every move, so toggling freeze-all applies from the next move.
 */
package me.norrivik.easystaff.events;

import me.norrivik.easystaff.EasyStaff;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class AllFreezeEvent implements Listener {
	
	private EasyStaff plugin;
	public AllFreezeEvent(EasyStaff plugin) {
		this.plugin = plugin;
	}
	
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		// While freeze-all is on, only freeze_all_bypass holders move.
		if(plugin.isFreezeAll() && !plugin.checkPermission(player, "freeze_all_bypass")) {
			e.setCancelled(true);
		}
	}
}
