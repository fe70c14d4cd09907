/*
 * Filters player chat: while the plugin's global mute is on, only players with the bypass
 * permission may talk; otherwise, chat is throttled through the plugin's shared chattime map,
 * keyed by UUID. A player's first message passes and stores the chat cooldown, and any message
 * sent while that entry exists is cancelled.
 */
package me.norrivik.easystaff.events;

import java.util.UUID;

import me.norrivik.easystaff.EasyStaff;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatEvent implements Listener {
	
	private EasyStaff plugin;
	public ChatEvent(EasyStaff plugin) {
		this.plugin = plugin;
	}
	
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();
		UUID uuid = player.getUniqueId();
		if(plugin.isMuted()) {
			// Players who pass this check chat normally, and no cooldown is recorded for them
			// during a mute.
			if(!plugin.checkPermission(player, "chatmutebypass")) {
				e.setCancelled(true);
				player.sendMessage(plugin.cc(plugin.getConfig().getString("CannotTalk")));
			}
		}else {
			if(!plugin.chattime.containsKey(uuid)) {
				e.setCancelled(false);
				plugin.chattime.put(uuid, plugin.getChatCooldown());
			}else {
				e.setCancelled(true);
				// The penalty applies only while the stored value still equals the base cooldown:
				// with cooldown 3 and spam cooldown 5, the entry becomes 8, so further messages
				// fall through to the wait message.
				if(plugin.chattime.get(uuid) == plugin.getChatCooldown()) {
					// Chatting again right away adds the spam penalty to the cooldown
					int time = plugin.chattime.get(uuid);
					plugin.chattime.remove(uuid);
					plugin.chattime.put(uuid, time + plugin.getSpamCooldown());
					player.sendMessage("");
					player.sendMessage("");
					player.sendMessage(plugin.cc(plugin.getConfig().getString("SpamWait")));
					player.sendMessage(plugin.cc(plugin.getConfig().getString("SpamResult")));
					player.sendMessage("");
					player.sendMessage("");
				}else {
					String wait = plugin.getConfig().getString("MessageWait");
					// The remaining time is the stored map value as written, for example "{left}"
					// becomes "8".
					String message = wait.replace("{left}", plugin.chattime.get(uuid).toString());
					player.sendMessage(plugin.cc(message));
				}
			}
		}
	}
}
