// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Ocelot;

public class World {
	public final List<Ocelot> entities = new ArrayList<>();
	// Lightning, explosions and refreshed chunks, in the order they happened.
	public final List<String> effects = new ArrayList<>();

	private void happen(String effect) {
		effects.add(effect);
		System.out.println(effect);
	}

	public void strikeLightning(Location loc) {
		happen("lightning at " + loc);
	}

	/**
	 * Always makes an Ocelot whatever the type; Bukkit spawns the type asked for.
	 */
	public Ocelot spawnEntity(Location loc, EntityType type) {
		Ocelot ocelot = new Ocelot(loc);
		entities.add(ocelot);
		System.out.println(type + " spawned at " + loc);
		return ocelot;
	}

	public void createExplosion(Location loc, float power) {
		happen("explosion of power " + power + " at " + loc);
	}

	public void refreshChunk(int x, int z) {
		happen("chunk " + x + " " + z + " refreshed");
	}
}
