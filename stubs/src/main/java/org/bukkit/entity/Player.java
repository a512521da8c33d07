// Stand-in for the Minecraft server's API, see README.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final Spigot spigot = new Spigot();
    private boolean sneaking;
    private int foodLevel = 20;
    private double health = 20;
    private float saturation = 5;
    private String actionBar;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean hasPermission(String permission) {
        // A permission counts only if it was added with addPermission; Bukkit also grants
        // permissions by default or to operators.
        return permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public void sendMessage(String message) {
        // The message is stored in a list instead of being sent to a client.
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // There is no range check here; Bukkit throws for a value outside 0 to the maximum.
        this.health = health;
    }

    public double getMaxHealth() {
        // Always 20, whatever the health attribute says.
        return 20;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public String getActionBar() {
        return actionBar;
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            if (position == ChatMessageType.ACTION_BAR) {
                actionBar = component.toPlainText();
            } else {
                messages.add(component.toPlainText());
            }
        }
    }
}
