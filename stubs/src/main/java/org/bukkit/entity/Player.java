// Stand-in for the Bukkit API: a player of the stand-in server, holding exactly the permission nodes it joined with.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    /** Every message this player received, broadcasts included, oldest first. */
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final UUID uuid;
    private final InetSocketAddress address;
    private final Collection<String> permissions;

    public Player(String name, Collection<String> permissions, InetSocketAddress address) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.address = address;
        this.permissions = permissions;
    }

    public String getDisplayName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
        messages.add(message);
    }
}
