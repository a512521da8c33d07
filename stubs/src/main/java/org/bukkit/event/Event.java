// Stand-in for the Minecraft server's API, see README.
package org.bukkit.event;

public abstract class Event {
}
