// Stand-in for the Bukkit API.
package org.bukkit.potion;

public class PotionEffect {
	public final PotionEffectType type;
	public final int duration, amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	@Override
	public String toString() {
		// Bukkit's own toString wording differs.
		return type + " for " + duration + " ticks at amplifier " + amplifier;
	}
}
