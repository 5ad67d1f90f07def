/*
 * Automatically moves dropped items into a shulker box that a player is carrying, once that
 * player's inventory has no empty slot. Each player's on/off setting is stored in the plugin
 * config under their UUID. The in-memory enabled list mirrors that setting for online players and
 * is kept up to date by onEnable, onJoin, onQuit and the IOTOGGLE command. A repeating task reads
 * that list on every run to decide which players it serves.
 */
package me.velreria.inventoryoverflow;

import java.util.ArrayList;

import net.minecraft.server.v1_12_R1.PacketPlayOutCollect;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.ShulkerBox;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers itself as its own event listener, so the join and quit handlers below run without a
 * separate listener class.
 */
public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Holds the online players for whom pickup is active; the repeating task only serves players
	 * found in this list.
	 */
	ArrayList<Player> enabled = new ArrayList<Player>();
	
	/**
	 * Players already online when the plugin enables get no join event, so their state is loaded
	 * here with the same rules as onJoin before the task starts.
	 */
	public void onEnable (){
		Bukkit.getPluginManager().registerEvents(this, this);
		for (Player p : Bukkit.getOnlinePlayers()) {
			// Config entries are keyed by UUID. A player seen for the first time gets an entry
			// that defaults to enabled and is added to the list.
			if (getConfig().contains(p.getUniqueId() + "")){
				if (getConfig().getBoolean(p.getUniqueId() + ".enabled")){
					enabled.add(p);
				}
			}else {
				enabled.add(p);
				getConfig().set(p.getUniqueId() + ".enabled", true);
				getConfig().set(p.getUniqueId() + ".username", p.getName());
				saveConfig();
			}
		}
		
		// Starts with no delay and runs every 10 ticks on the main server thread, so entity and
		// inventory access happens on that thread.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				for (World w : Bukkit.getWorlds()){
					for (Entity e : w.getEntities()){
						if (e instanceof Item){
							for (Player p : Bukkit.getOnlinePlayers()){
								// A player is skipped when the feature is off for them, when they
								// lack the io.use permission, or when they are in creative mode.
								if (!enabled.contains(p) || !p.hasPermission("io.use") || p.getGameMode() == GameMode.CREATIVE){
									continue;
								}
								// Squared distance avoids a square root; for example, an item 1
								// block away on x and 0.5 on y gives 1 + 0.25 = 1.25, which is
								// below 2 and counts as in range.
								if (p.getLocation().toVector().distanceSquared(e.getLocation().toVector()) < 2){									
									// firstEmpty returns -1 only when no slot is empty, so
									// overflow handling starts only for a full inventory.
									if (p.getInventory().firstEmpty() == -1){
										Item i = (Item) e;
										// Dropped shulker boxes are never stored; the player must carry at least one shulker box
										if (i.getItemStack().getType() != Material.BLACK_SHULKER_BOX && i.getItemStack().getType() != Material.BLUE_SHULKER_BOX && i.getItemStack().getType() != Material.BROWN_SHULKER_BOX && i.getItemStack().getType() != Material.CYAN_SHULKER_BOX && i.getItemStack().getType() != Material.GRAY_SHULKER_BOX && i.getItemStack().getType() != Material.GREEN_SHULKER_BOX && i.getItemStack().getType() != Material.LIGHT_BLUE_SHULKER_BOX && i.getItemStack().getType() != Material.LIME_SHULKER_BOX && i.getItemStack().getType() != Material.MAGENTA_SHULKER_BOX && i.getItemStack().getType() != Material.ORANGE_SHULKER_BOX && i.getItemStack().getType() != Material.PINK_SHULKER_BOX && i.getItemStack().getType() != Material.PURPLE_SHULKER_BOX && i.getItemStack().getType() != Material.RED_SHULKER_BOX && i.getItemStack().getType() != Material.SILVER_SHULKER_BOX && i.getItemStack().getType() != Material.WHITE_SHULKER_BOX && i.getItemStack().getType() != Material.YELLOW_SHULKER_BOX && (p.getInventory().contains(Material.BLACK_SHULKER_BOX) || p.getInventory().contains(Material.BLUE_SHULKER_BOX) || p.getInventory().contains(Material.BROWN_SHULKER_BOX) || p.getInventory().contains(Material.CYAN_SHULKER_BOX) || p.getInventory().contains(Material.GRAY_SHULKER_BOX) || p.getInventory().contains(Material.GREEN_SHULKER_BOX) || p.getInventory().contains(Material.LIGHT_BLUE_SHULKER_BOX) || p.getInventory().contains(Material.LIME_SHULKER_BOX) || p.getInventory().contains(Material.MAGENTA_SHULKER_BOX) || p.getInventory().contains(Material.ORANGE_SHULKER_BOX) || p.getInventory().contains(Material.PINK_SHULKER_BOX) || p.getInventory().contains(Material.PURPLE_SHULKER_BOX) || p.getInventory().contains(Material.RED_SHULKER_BOX) || p.getInventory().contains(Material.SILVER_SHULKER_BOX) || p.getInventory().contains(Material.WHITE_SHULKER_BOX) || p.getInventory().contains(Material.YELLOW_SHULKER_BOX))){
											// Slots are scanned in order, and the first qualifying
											// shulker box receives the item.
											for (ItemStack item : p.getInventory().getContents()){
												if (item != null && item.getType() != null && item.getType() != Material.AIR){
													if (item.getType() == Material.BLACK_SHULKER_BOX || item.getType() == Material.BLUE_SHULKER_BOX || item.getType() == Material.BROWN_SHULKER_BOX || item.getType() == Material.CYAN_SHULKER_BOX || item.getType() == Material.GRAY_SHULKER_BOX || item.getType() == Material.GREEN_SHULKER_BOX || item.getType() == Material.LIGHT_BLUE_SHULKER_BOX || item.getType() == Material.LIME_SHULKER_BOX || item.getType() == Material.MAGENTA_SHULKER_BOX || item.getType() == Material.ORANGE_SHULKER_BOX || item.getType() == Material.PINK_SHULKER_BOX || item.getType() == Material.PURPLE_SHULKER_BOX || item.getType() == Material.RED_SHULKER_BOX || item.getType() == Material.SILVER_SHULKER_BOX || item.getType() == Material.WHITE_SHULKER_BOX || item.getType() == Material.YELLOW_SHULKER_BOX){
														ShulkerBox sb = null;

														// The box's contents are reached through the item's
														// BlockStateMeta; the updated state is written back
														// to the item after the transfer.
														if (item.getItemMeta() instanceof BlockStateMeta){
															BlockStateMeta im = (BlockStateMeta)item.getItemMeta();
															if (im.getBlockState() instanceof ShulkerBox){
														        	sb = (ShulkerBox) im.getBlockState();
															}
														}
														
														// Stacked shulker boxes (amount other than 1) and
														// boxes with no free slot are passed over in favour
														// of the next slot.
														if (item.getAmount() != 1 || sb.getInventory().firstEmpty() == -1){
															continue;
														}

														// Show the pickup animation, then move the dropped item into the shulker box
														PacketPlayOutCollect packet = new PacketPlayOutCollect(i.getEntityId(), p.getEntityId(), 0);
														((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
														// addItem adds the whole dropped stack to the box's
														// inventory.
														sb.getInventory().addItem(i.getItemStack());
														p.sendMessage("§2Your inventory is full! \n §6" + i.getItemStack().getType().name() + " x" + i.getItemStack().getAmount() + " §2got send into: §6" + item.getType().name());
														i.remove();
														// The changed box state is put back into a fresh
														// meta and stored on the stack with setItemMeta, so
														// the carried box keeps the added item.
														BlockStateMeta bsm = (BlockStateMeta) item.getItemMeta();
														bsm.setBlockState(sb);
														item.setItemMeta(bsm);
														// Returning leaves the whole run, so at most one
														// dropped item is stored per run, that is, once
														// every 10 ticks across all worlds.
														return;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}, 0, 10);
	}
	
	/**
	 * A known UUID is restored from its saved flag; an unknown one is stored as enabled, together
	 * with the current name, and saved at once.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		if (getConfig().contains(e.getPlayer().getUniqueId() + "")){
			if (getConfig().getBoolean(e.getPlayer().getUniqueId() + ".enabled")){
				enabled.add(e.getPlayer());
			}
		}else {
			enabled.add(e.getPlayer());
			getConfig().set(e.getPlayer().getUniqueId() + ".enabled", true);
			getConfig().set(e.getPlayer().getUniqueId() + ".username", e.getPlayer().getName());
			saveConfig();
		}
	}
	
	/**
	 * Only the in-memory list is cleared; the saved config flag stays as it is, so the setting is
	 * restored on the next join.
	 */
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		enabled.remove(e.getPlayer());
	}
	
	/**
	 * Only a player running IOTOGGLE changes anything; returning true in every case means Bukkit
	 * never shows a usage message.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("IOTOGGLE") && sender instanceof Player){
			if (enabled.contains((Player)sender)){
				Player p = (Player)sender;
				enabled.remove(p);
				// The new state is written to config and saved at once, so it still applies after
				// the player rejoins.
				getConfig().set(p.getUniqueId() + ".enabled", false);
				p.sendMessage("§6InventoryOverflow §cDISABLED");
				saveConfig();
			}else {
				Player p = (Player)sender;
				enabled.add(p);
					getConfig().set(p.getUniqueId() + ".enabled", true);
				p.sendMessage("§6InventoryOverflow §2ENABLED");
				saveConfig();
			}
		}
		return true;
	}
}
