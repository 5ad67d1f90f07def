// Stand-in for the server: one world, the players online, and the one plug-in with its listeners and tasks.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer {
	private final World world = new World();
	private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final Class<?> mainClass;
	private final File dataFolder;
	private final Map<?, ?> commands;
	private JavaPlugin plugin;
	private long currentTick;

	/** Reads plugin.yml from the plug-in's jar or classes folder and enables the plug-in with its data in workDir/plugins/NAME. */
	public CraftServer(File source, File workDir) throws IOException, ReflectiveOperationException {
		Bukkit.setServer(this);
		URLClassLoader loader = new URLClassLoader(new URL[] { source.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		mainClass = loader.loadClass((String) description.get("main"));
		dataFolder = new File(workDir, "plugins/" + description.get("name"));
		commands = description.containsKey("commands") ? (Map<?, ?>) description.get("commands") : new LinkedHashMap<String, Object>();
		enable();
	}

	private void enable() throws ReflectiveOperationException {
		plugin = (JavaPlugin) mainClass.getDeclaredConstructor().newInstance();
		plugin.init(dataFolder);
		plugin.onEnable();
	}

	/** Drops the plug-in's listeners and tasks and enables a new instance of it; the players stay online. */
	public void reload() throws ReflectiveOperationException {
		handlers.clear();
		tasks.clear();
		enable();
	}

	public World getWorld() {
		return world;
	}

	public Collection<CraftPlayer> getOnlinePlayers() {
		return players.values();
	}

	public CraftPlayer getPlayer(String name) {
		if (!players.containsKey(name)) {
			throw new IllegalArgumentException("no player " + name);
		}
		return players.get(name);
	}

	/** The player joins in survival mode at 0 64 0, and the join handlers are called. */
	public void join(String name) throws ReflectiveOperationException {
		CraftPlayer player = new CraftPlayer(name, new Location(world, 0, 64, 0));
		players.put(name, player);
		call(new PlayerJoinEvent(player));
	}

	/** The quit handlers are called, then the player leaves. */
	public void quit(String name) throws ReflectiveOperationException {
		call(new PlayerQuitEvent(getPlayer(name)));
		players.remove(name);
	}

	private void call(Object event) throws ReflectiveOperationException {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0] == event.getClass()) {
				handler.getKey().invoke(handler.getValue(), event);
			}
		}
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.put(method, listener);
			}
		}
	}

	/** The task runs once its delay has passed, then every period ticks. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		tasks.add(new Task(runnable, currentTick + delay, period));
		return tasks.size();
	}

	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			currentTick++;
			for (Task task : new ArrayList<Task>(tasks)) {
				if (task.next <= currentTick) {
					task.next = currentTick + task.period;
					task.runnable.run();
				}
			}
		}
	}

	/** A command declared in plugin.yml goes to the plug-in's onCommand. */
	public void command(CraftPlayer player, String label, String[] args) {
		for (Object name : commands.keySet()) {
			if (label.equalsIgnoreCase(name.toString())) {
				plugin.onCommand(player, new Command(name.toString()), label, args);
				return;
			}
		}
		player.sendMessage("Unknown command: /" + label);
	}

	private static class Task {
		private final Runnable runnable;
		private final long period;
		private long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}
}
