/*
 * Keeps the in-game effects of the troll commands working through players' sessions, using the
 * maps held by main. Movement is cancelled for frozen players, and operators who join get an
 * update notice when "notifyonupdate" is on. Players who leave lose their freeze, vanish and
 * fake-quit entries.
 */
package me.cyrarel.troller;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class listener implements Listener {
	public main plugin;
	
	public listener(main plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void playerMove(PlayerMoveEvent event) {
		if(plugin.freeze.containsKey(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void playerJoin(PlayerJoinEvent event) {
		if(event.getPlayer().isOp()) {
			try{
				if(plugin.getConfig().getBoolean("notifyonupdate")){
					// Each operator join builds a new checker that replaces the shared one, and
					// any exception from checking is swallowed so the join goes on undisturbed.
					plugin.updateChecker = new UpdateChecker(plugin, "http://dev.bukkit.org/bukkit-plugins/the-troller/files.rss");
			        if(plugin.updateChecker.updateNeeded()) {
			          event.getPlayer().sendMessage("A new version of The Troller is available! Your version: "+this.plugin.getDescription().getVersion()+" Newest version: " + plugin.updateChecker.getVersion());
			          event.getPlayer().sendMessage("Get it from: " + plugin.updateChecker.getLink());
			        }
				}
			} catch(Exception e) {}
		}
	}
	
	@EventHandler
	public void playerLeave(PlayerQuitEvent event) {
		if(plugin.quit.containsKey(event.getPlayer())) {
			// A fake-quit player already had a fake quit message broadcast, so the real one is
			// suppressed.
			event.setQuitMessage(null);
		}
		plugin.freeze.remove(event.getPlayer());
		plugin.vanish.remove(event.getPlayer());
		plugin.quit.remove(event.getPlayer());
	}
}
