// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public class Player extends CommandSender {
	// The players this one can't see.
	public final Set<Player> hidden = new HashSet<>();
	public final List<PotionEffect> effects = new ArrayList<>();
	public int foodLevel = 20;
	public Location location;

	public Player(String name, boolean op, Location location) {
		super(name, op);
		this.location = location;
	}

	public void hidePlayer(Player player) {
		// A player always sees themself.
		if(player != this) {
			hidden.add(player);
			System.out.println(getName() + " can't see " + player.getName());
		}
	}

	public void showPlayer(Player player) {
		hidden.remove(player);
		System.out.println(getName() + " sees " + player.getName());
	}

	public void setFoodLevel(int level) {
		foodLevel = level;
		System.out.println(getName() + "'s food level is " + level);
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Appends even a type already present; Bukkit keeps one effect per type.
	 */
	public void addPotionEffect(PotionEffect effect) {
		effects.add(effect);
		System.out.println(getName() + " has " + effect);
	}
}
