/*
 * Runs a Bukkit plugin behind the single "/troll" command. onEnable registers the listener, writes
 * the default config, starts metrics and logs an update notice. onCommand dispatches on the number
 * of arguments. The self-targeted toggles (vanish, quit) record their state in maps that the
 * listener also reads. The targeted actions first pass the named player through checkPlayer. The
 * kitty actions schedule a delayed task that removes the spawned ocelot and makes an explosion
 * where it stands.
 */
package me.cyrarel.troller;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class main extends JavaPlugin {
	public static main plugin;
	
	/**
	 * Built during field initialisation with this instance, so the listener can read the state
	 * maps that onCommand fills.
	 */
	public final listener pl = new listener(this);
	/**
	 * Shared with the listener, which overwrites it on each operator join.
	 */
	protected UpdateChecker updateChecker;
	
	/**
	 * These maps are used as sets: only their keys are read and every put stores null. The
	 * listener cancels movement for keys in freeze, suppresses the real quit message for keys in
	 * quit, and removes all three entries when a player leaves.
	 */
	public final HashMap<Player, ArrayList<Block>> freeze = new HashMap<Player, ArrayList<Block>>();
	public final HashMap<Player, ArrayList<Block>> vanish = new HashMap<Player, ArrayList<Block>>();
	public final HashMap<Player, ArrayList<Block>> quit = new HashMap<Player, ArrayList<Block>>();
	/**
	 * Picks the cat type for the kitty commands.
	 */
	private static Random random = new Random();

	@Override
	public void onEnable() {
		// Registering the Listner
		PluginManager pm = Bukkit.getServer().getPluginManager();
		pm.registerEvents(pl, this);

		// Creating the Config File
		getConfig().options().copyDefaults(true);
		
		// Creating Metrics
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {}
		
		// Set Default Settings
		getConfig().addDefault("quitmessage", ChatColor.YELLOW + "%p% left the game");
		getConfig().addDefault("joinmessage", ChatColor.YELLOW + "%p% joined the game");
		getConfig().addDefault("notifyonupdate", true);
		// Because copyDefaults(true) was set above, this save writes the three defaults into the
		// file where it lacks them.
		saveConfig();
		// Check for update
        try{
        	// Failures while checking for updates are swallowed so they cannot stop the plugin
        	// from enabling.
        	if(getConfig().getBoolean("notifyonupdate")){
        		updateChecker = new UpdateChecker(this, "http://dev.bukkit.org/bukkit-plugins/the-troller/files.rss");
        		if(updateChecker.updateNeeded()) {
        			this.getLogger().info("A new version of The Troller is available! Your version: "+this.getDescription().getVersion()+" Newest version: " + updateChecker.getVersion());
        			this.getLogger().info("Get it from: " + updateChecker.getLink());
        		}
        	}
        } catch(Exception e) {}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Dispatch by argument count. Zero arguments, or more than two, show help. One argument
		// toggles vanish or fake quit for the sender. Two arguments apply an action to the player
		// named in the second. An unknown one-argument word shows help, while an unknown
		// two-argument word returns false.
		if(commandLabel.equalsIgnoreCase("troll")) {
			if(args.length == 0) {
				showHelp(sender);
			}else if(args.length == 1) {
				if(args[0].equalsIgnoreCase("vanish") ||
						args[0].equalsIgnoreCase("v")) {
					if(sender instanceof Player) {
						if(sender.hasPermission("troller.vanish")) {
							// The map key is the toggle state: a second call undoes the first. The
							// reveal goes to every online player, including those who were exempt
							// and so never hidden from.
							if(vanish.containsKey(sender)) {
								vanish.remove(sender);
								sender.sendMessage(ChatColor.AQUA + "You unvanished");
								// Make visible
								for(Player p : Bukkit.getServer().getOnlinePlayers()){
									p.showPlayer((Player)sender);
								}
							}else{
								vanish.put((Player)sender, null);
								// Make invisible
								for(Player p : Bukkit.getServer().getOnlinePlayers()){
									// Players with troller.vanishexcept keep seeing the vanished
									// sender.
									if(!p.hasPermission("troller.vanishexcept")) {
										p.hidePlayer((Player)sender);
									}
								}
								sender.sendMessage(ChatColor.AQUA + "You vanished");
							}
						}else{
							sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command");
						}
					}else{
						sender.sendMessage(ChatColor.RED + "You need to be a player, to perform this command");
					}
				}else if(args[0].equalsIgnoreCase("quit")) {
					if(sender instanceof Player) {
						if(sender.hasPermission("troller.quit")) {
							if(quit.containsKey(sender)) {
								quit.remove(sender);
								sender.sendMessage(ChatColor.AQUA + "You fakejoined");
								// "%p%" in the configured message is replaced by the sender's
								// name, then '&' colour codes are translated. For example "&e%p%
								// joined the game" for Steve becomes a yellow "Steve joined the
								// game".
								String message = ((String) getConfig().get("joinmessage")).replaceAll("%p%", sender.getName());
								message = ChatColor.translateAlternateColorCodes('&', message);
								for(Player p : Bukkit.getServer().getOnlinePlayers()){
									// Players with troller.quitexcept were never hidden from and
									// got no fake quit message, so they are skipped here as well.
									if(!p.hasPermission("troller.quitexcept")) {
										p.showPlayer((Player) sender);
										p.sendMessage(message);
									}
								}
							}else{
								// The quit key is what the listener checks later to drop the real
								// quit message if the player actually leaves.
								quit.put((Player)sender, null);
								String message = ((String) getConfig().get("quitmessage")).replaceAll("%p%", sender.getName());
								message = ChatColor.translateAlternateColorCodes('&', message);
								sender.sendMessage(ChatColor.AQUA +"You fakequit");
								for(Player p : Bukkit.getServer().getOnlinePlayers()){
									if(!p.hasPermission("troller.quitexcept")) {
										p.hidePlayer((Player) sender);
										p.sendMessage(message);
									}
								}
							}
						}else{
							sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command");
						}
					}else{
						sender.sendMessage(ChatColor.RED + "You need to be a player, to perform this command");
					}
				}else {
					showHelp(sender);
				}
			}else if(args.length == 2) {
				if(args[0].equalsIgnoreCase("freeze")) {
					if(sender.hasPermission("troller.freeze")) {
						// Bukkit.getPlayer returns null when no online player matches, and
						// checkPlayer turns that into a "Player not online" reply.
						Player targetPlayer = Bukkit.getPlayer(args[1]);
						if(checkPlayer(sender, targetPlayer)) {
							if(freeze.containsKey(targetPlayer)) {
								freeze.remove(targetPlayer);
								sender.sendMessage(ChatColor.AQUA + "Player unfrozen");
							}else{
								freeze.put(targetPlayer, null);
								sender.sendMessage(ChatColor.AQUA + "Player frozen");
							}
						}
					}else{
						sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command");
					}
				}else if(args[0].equalsIgnoreCase("starve")) {
					if(sender.hasPermission("troller.starve")) {
						Player targetPlayer = Bukkit.getPlayer(args[1]);
						if(checkPlayer(sender, targetPlayer)) {
							targetPlayer.setFoodLevel(0);
							sender.sendMessage(ChatColor.AQUA + "Player starved");
						}
					}else{
						sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command");
					}
				}else if(args[0].equalsIgnoreCase("strike")) {
					if(sender.hasPermission("troller.strike")) {
						Player targetPlayer = Bukkit.getPlayer(args[1]);
						if(checkPlayer(sender, targetPlayer)) {
							targetPlayer.getWorld().strikeLightning(targetPlayer.getLocation());
							sender.sendMessage(ChatColor.AQUA + "Player was struck by a lightning");
						}
					}else{
						sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command");
					}
				}else if(args[0].equalsIgnoreCase("disorientate")) {
					if(sender.hasPermission("troller.disorientate")) {
						Player targetPlayer = Bukkit.getPlayer(args[1]);
						if(checkPlayer(sender, targetPlayer)) {
							// Each effect lasts 280 ticks, which is 14 seconds at the usual 20
							// ticks per second. The second argument is the duration and the third
							// the amplifier.
							targetPlayer.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 280, 200));
							targetPlayer.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 280, 200));
							targetPlayer.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 280, 200));
							targetPlayer.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 280, 250));
							sender.sendMessage(ChatColor.AQUA + "Player disorientated");
						}
					}else{
						sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command");
					}
				}else if(args[0].equalsIgnoreCase("kitty")) {
					if(sender.hasPermission("troller.kitty")) {
						Player targetPlayer = Bukkit.getPlayer(args[1]);
						if(checkPlayer(sender, targetPlayer)) {
							final Ocelot ocelot = (Ocelot) targetPlayer.getWorld().spawnEntity(targetPlayer.getLocation(), EntityType.OCELOT);
							// Chooses uniformly among all values of Ocelot.Type.
							int i = random.nextInt(Ocelot.Type.values().length);
							ocelot.setCatType(Ocelot.Type.values()[i]);
							ocelot.setTamed(true);
							sender.sendMessage(ChatColor.AQUA + "Kitty spawned");
							// The ocelot is final so the anonymous Runnable can capture it. The
							// task runs on the main server thread 80 ticks (4 seconds) later.
							getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
								@Override
								public void run() {
									// The location is read before removal, so the explosion
									// happens where the cat has walked to, not where it spawned.
									Location loc = ocelot.getLocation();
									ocelot.remove();
									loc.getWorld().createExplosion(loc, 0);
								}
							}, 80L);
						}
					}else{
						sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command");
					}
				}else if(args[0].equalsIgnoreCase("dkitty")) {
					if(sender.hasPermission("troller.dkitty")) {
						Player targetPlayer = Bukkit.getPlayer(args[1]);
						if(checkPlayer(sender, targetPlayer)) {
							final Ocelot ocelot = (Ocelot) targetPlayer.getWorld().spawnEntity(targetPlayer.getLocation(), EntityType.OCELOT);
							int i = random.nextInt(Ocelot.Type.values().length);
							ocelot.setCatType(Ocelot.Type.values()[i]);
							ocelot.setTamed(true);
							sender.sendMessage(ChatColor.AQUA + "Kitty spawned");
							getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
								@Override
								public void run() {
									Location loc = ocelot.getLocation();
									ocelot.remove();
									// Power 2 here, against 0 for "kitty"; the help text calls
									// this one destructive.
									loc.getWorld().createExplosion(loc, 2);
									// Shifting block coordinates right by 4 gives chunk
									// coordinates, so x = 100 gives chunk 6. This resends the
									// chunk at the explosion point.
									loc.getWorld().refreshChunk(loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
								}
							}, 80L);
						}
					}else{
						sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command");
					}
				}else{
					// Returning false makes Bukkit print the command's usage.
					return false;
				}
			}else {
				showHelp(sender);
			}
		}
		// Returning true keeps Bukkit from also printing the usage.
		return true;
	}
	
	public void showHelp(CommandSender sender) {
		// Help is only shown when the sender holds at least one of these permissions.
		if(sender.hasPermission("troller.disorientate") ||
				sender.hasPermission("troller.starve") ||
				sender.hasPermission("troller.freeze") ||
				sender.hasPermission("troller.strike") ||
				sender.hasPermission("troller.vanish") ||
				sender.hasPermission("troller.quit") ||
				sender.hasPermission("troller.kitty") ||
				sender.hasPermission("troller.dkitty")) {
			sender.sendMessage(ChatColor.BLUE + "Usage:");
			if(sender.hasPermission("troller.freeze")) {
				sender.sendMessage(ChatColor.BLUE + "/troll freeze <player> "+ ChatColor.DARK_AQUA + "to freeze / unfreeze a player and glitch out his view");
			}
			if(sender.hasPermission("troller.starve")) {
				sender.sendMessage(ChatColor.BLUE + "/troll starve <player> "+ ChatColor.DARK_AQUA + "to empty a players hunger bar");
			}
			if(sender.hasPermission("troller.strike")) {
				sender.sendMessage(ChatColor.BLUE + "/troll strike <player> "+ ChatColor.DARK_AQUA + "to spawn a lightning at <player>s position");
			}
			if(sender.hasPermission("troller.vanish")) {
				sender.sendMessage(ChatColor.BLUE + "/troll vanish "+ ChatColor.DARK_AQUA + "to vanish/unvanish");
			}
			if(sender.hasPermission("troller.quit")) {
				sender.sendMessage(ChatColor.BLUE + "/troll quit "+ ChatColor.DARK_AQUA + "to fake quit/join");
			}
			if(sender.hasPermission("troller.kitty")) {
				sender.sendMessage(ChatColor.BLUE + "/troll kitty <player> "+ ChatColor.DARK_AQUA + "to spawn an explosive kitty on <player>s location");
			}
			if(sender.hasPermission("troller.dkitty")) {
				sender.sendMessage(ChatColor.BLUE + "/troll dkitty <player> "+ ChatColor.DARK_AQUA + "to spawn a destructive explosive kitty on <player>s location");
			}
		}
	}
	
	/**
	 * Returns true only when the target is online and lacks troller.except. Otherwise it tells the
	 * sender the reason and returns false.
	 */
	public boolean checkPlayer(CommandSender sender, Player player) {
		if(player != null) {
			if(!player.hasPermission("troller.except")) {
				return true;
			}else{
				sender.sendMessage(ChatColor.RED + "This Player can't be trolled!");
			}
		}else{
			sender.sendMessage(ChatColor.RED + "Player not online");
		}
		return false;
	}
}
