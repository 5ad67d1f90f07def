/*
 * Moves dropped items into shulker boxes that a player carries, once the player's inventory has no
 * empty slot. A repeating sync task started in onEnable checks every item entity in every world
 * against each online player in the enabled list. The join, quit and toggle handlers keep that
 * list and the per-player config flags in step. The config holds the message settings and, under
 * each player's UUID, an enabled flag and the username, and each change to it is saved at once. At
 * most one item is moved per run of the task.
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

public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Players with overflow switched on. The list lives in memory only and is rebuilt from the
	 * per-UUID enabled flags on enable and on join, and the task skips anyone not in it.
	 */
	ArrayList<Player> enabled = new ArrayList<Player>();
	
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
		// Message defaults are written only when Message.enabled is absent. A config that has that
		// key but lacks Message.message therefore gets no message, and the task then sends
		// nothing.
		if (!this.getConfig().contains("Message.enabled")) {
			this.getConfig().set("Message.enabled", true);
			this.getConfig().set("Message.message", "&2Your inventory is full! \n &6%itemname% x%itemamount% &2got send into: &6%shulkername%");
			this.saveConfig();
		}
		// Players already online when the plugin enables, for example after a reload, get no join
		// event, so they are loaded here by the same rules as onJoin.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (this.getConfig().contains(p.getUniqueId() + "")) {
				// A stored false leaves the player out of the list.
				if (this.getConfig().getBoolean(p.getUniqueId() + ".enabled")) {
					enabled.add(p);
				}
			} else {
				// A first-seen player gets a stored default of true and is added to the list.
				enabled.add(p);
				this.getConfig().set(p.getUniqueId() + ".enabled", true);
				this.getConfig().set(p.getUniqueId() + ".username", p.getName());
				this.saveConfig();
			}
		}
		// Runs on the main thread with no delay and then every 10 ticks. Each run loops through
		// worlds, then entities, then players, and the return further down ends the whole run
		// after the first item is moved.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				for (World w : Bukkit.getWorlds()) {
					for (Entity e : w.getEntities()) {
						if (e instanceof Item) {
							for (Player p : Bukkit.getOnlinePlayers()) {
								if (enabled.contains(p)) {
									if (p.hasPermission("io.use")) {
										if (p.getGameMode() != GameMode.CREATIVE) {
											// Distance is compared squared, so the reach is under
											// about 1.41 blocks. For example, a player at (0,64,0)
											// and an item at (1,64,0.5) give 1 + 0 + 0.25 = 1.25,
											// which qualifies.
											if (p.getLocation().toVector().distanceSquared(e.getLocation().toVector()) < 2) {
												// firstEmpty returns -1 when no slot is empty, so
												// items are redirected only for a full inventory.
												if (p.getInventory().firstEmpty() == -1) {
													Item i = (Item) e;
													// Shulker boxes cannot go into shulker boxes; the player also needs at least one shulker box
													if (!(i.getItemStack().getType() == Material.BLACK_SHULKER_BOX || i.getItemStack().getType() == Material.BLUE_SHULKER_BOX || i.getItemStack().getType() == Material.BROWN_SHULKER_BOX || i.getItemStack().getType() == Material.CYAN_SHULKER_BOX || i.getItemStack().getType() == Material.GRAY_SHULKER_BOX ||
															i.getItemStack().getType() == Material.GREEN_SHULKER_BOX || i.getItemStack().getType() == Material.LIGHT_BLUE_SHULKER_BOX || i.getItemStack().getType() == Material.LIME_SHULKER_BOX || i.getItemStack().getType() == Material.MAGENTA_SHULKER_BOX || i.getItemStack().getType() == Material.ORANGE_SHULKER_BOX || 
															i.getItemStack().getType() == Material.PINK_SHULKER_BOX || i.getItemStack().getType() == Material.PURPLE_SHULKER_BOX || i.getItemStack().getType() == Material.RED_SHULKER_BOX || i.getItemStack().getType() == Material.SILVER_SHULKER_BOX || i.getItemStack().getType() == Material.WHITE_SHULKER_BOX || 
															i.getItemStack().getType() == Material.YELLOW_SHULKER_BOX) && (p.getInventory().contains(Material.BLACK_SHULKER_BOX) || p.getInventory().contains(Material.BLUE_SHULKER_BOX) || p.getInventory().contains(Material.BROWN_SHULKER_BOX) || p.getInventory().contains(Material.CYAN_SHULKER_BOX) || p.getInventory().contains(Material.GRAY_SHULKER_BOX) ||
															p.getInventory().contains(Material.GREEN_SHULKER_BOX) || p.getInventory().contains(Material.LIGHT_BLUE_SHULKER_BOX) || p.getInventory().contains(Material.LIME_SHULKER_BOX) || p.getInventory().contains(Material.MAGENTA_SHULKER_BOX) || p.getInventory().contains(Material.ORANGE_SHULKER_BOX) || 
															p.getInventory().contains(Material.PINK_SHULKER_BOX) || p.getInventory().contains(Material.PURPLE_SHULKER_BOX) || p.getInventory().contains(Material.RED_SHULKER_BOX) || p.getInventory().contains(Material.SILVER_SHULKER_BOX) || p.getInventory().contains(Material.WHITE_SHULKER_BOX) || 
															p.getInventory().contains(Material.YELLOW_SHULKER_BOX))) {
														// Slots are walked in inventory order, so the first
														// qualifying box found receives the item.
														for (ItemStack iter : p.getInventory().getContents()) {
															// Empty slots come back as null or AIR and are
															// skipped.
															if (iter != null && iter.getType() != null && iter.getType() != Material.AIR) {
																if (iter.getType() == Material.BLACK_SHULKER_BOX || iter.getType() == Material.BLUE_SHULKER_BOX || iter.getType() == Material.BROWN_SHULKER_BOX || iter.getType() == Material.CYAN_SHULKER_BOX || iter.getType() == Material.GRAY_SHULKER_BOX ||
																		iter.getType() == Material.GREEN_SHULKER_BOX || iter.getType() == Material.LIGHT_BLUE_SHULKER_BOX || iter.getType() == Material.LIME_SHULKER_BOX || iter.getType() == Material.MAGENTA_SHULKER_BOX || iter.getType() == Material.ORANGE_SHULKER_BOX || 
																		iter.getType() == Material.PINK_SHULKER_BOX || iter.getType() == Material.PURPLE_SHULKER_BOX || iter.getType() == Material.RED_SHULKER_BOX || iter.getType() == Material.SILVER_SHULKER_BOX || iter.getType() == Material.WHITE_SHULKER_BOX || 
																		iter.getType() == Material.YELLOW_SHULKER_BOX) {
																	ShulkerBox sb = null;
																	if (iter.getItemMeta() instanceof BlockStateMeta) {
																		BlockStateMeta blockMeta = (BlockStateMeta) iter.getItemMeta();
																		if (blockMeta.getBlockState() instanceof ShulkerBox) {
																			sb = (ShulkerBox) blockMeta.getBlockState();
																		}
																	}
																	// Only a single, unstacked box with at least one
																	// free slot is used. Stacked or full boxes are
																	// passed over, and the search goes on to the next
																	// slot.
																	if (iter.getAmount() == 1 && sb.getInventory().firstEmpty() != -1) {
																		// The collect packet goes only to this player and
																		// shows the item flying into them, since the entity
																		// is removed rather than picked up.
																		PacketPlayOutCollect packet = new PacketPlayOutCollect(i.getEntityId(), p.getEntityId(), 0);
																		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet); 
																		sb.getInventory().addItem(i.getItemStack());
																		if (getConfig().contains("Message.enabled") && getConfig().getBoolean("Message.enabled")) {
																			if (getConfig().contains("Message.message")) {
																				// & is turned into the section sign for colour
																				// codes, and then the placeholders are filled with
																				// the item's material name, its stack size and the
																				// box's material name.
																				p.sendMessage(getConfig().getString("Message.message").replaceAll("&", "§").replace("%itemname%", i.getItemStack().getType().name()).replace("%itemamount%", i.getItemStack().getAmount() + "").replace("%shulkername%", iter.getType().name()));
																			}
																		}
																		// Removing the entity keeps the same item from being
																		// moved again on a later run.
																		i.remove();
																		// The changed box state is set into a fresh meta,
																		// and that meta is set on the box stack, which is
																		// how the added item ends up stored with the box.
																		BlockStateMeta stateMeta = (BlockStateMeta) iter.getItemMeta(); 
																		stateMeta.setBlockState(sb); 
																		iter.setItemMeta(stateMeta);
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
						}
					}
				}
			}
		}, 0, 10);
	}
	/**
	 * Uses the same loading rule as onEnable: a stored flag decides list membership, and an
	 * unknown UUID is enabled by default and saved with the current name.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		if (this.getConfig().contains(e.getPlayer().getUniqueId() + "")) {
			if (this.getConfig().getBoolean(e.getPlayer().getUniqueId() + ".enabled")) {
				enabled.add(e.getPlayer());
			}
		} else {
			enabled.add(e.getPlayer());
			this.getConfig().set(e.getPlayer().getUniqueId() + ".enabled", true);
			this.getConfig().set(e.getPlayer().getUniqueId() + ".username", e.getPlayer().getName());
			this.saveConfig();
		}
	}
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// Drops the player from the list on quit. The config flag stays, so onJoin restores the
		// same state.
		enabled.remove(e.getPlayer());
	}
	/**
	 * Flips the sender's state in both the list and the config and saves at once. Senders that are
	 * not players and other command names do nothing, and true is returned in every case so no
	 * usage text is shown.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("IOTOGGLE") && sender instanceof Player) {
			if (enabled.contains((Player)sender)) {
				Player p = (Player)sender;
				enabled.remove(p);
				this.getConfig().set(p.getUniqueId() + ".enabled", false);
				p.sendMessage("§6InventoryOverflow §cDISABLED");
				this.saveConfig();

			} else {
				Player p = (Player)sender;
				enabled.add(p);
				this.getConfig().set(p.getUniqueId() + ".enabled", true);
				p.sendMessage("§6InventoryOverflow §2ENABLED");
				this.saveConfig();
			}
		}
		return true;
	}
}
