/* Stand-in for the Bukkit API: the server's one world, named world, and its time in ticks. */
package org.bukkit;

public class World {
	private long time;

	public long getTime() {
		return time;
	}

	/**
	 * Kept as given; Bukkit wraps it into 0–23999.
	 */
	public void setTime(long time) {
		this.time = time;
	}
}
