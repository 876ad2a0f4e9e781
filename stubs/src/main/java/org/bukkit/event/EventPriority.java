/* Stand-in for the Bukkit API: the order in which handlers are called, first to last. */
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
