// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;

public class Ocelot {
	public enum Type {
		WILD_OCELOT, BLACK_CAT, RED_CAT, SIAMESE_CAT
	}

	private final Location location;
	public Type catType;
	public boolean tamed;

	public Ocelot(Location location) {
		this.location = location;
	}

	public void setCatType(Type type) {
		catType = type;
	}

	public void setTamed(boolean tamed) {
		this.tamed = tamed;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Also prints a line to standard output, which Bukkit's entity removal does not.
	 */
	public void remove() {
		location.getWorld().entities.remove(this);
		System.out.println("the ocelot at " + location + " is removed");
	}
}
