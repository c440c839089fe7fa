// Stand-in for the Bukkit API's Server and for the Minecraft server that loads a plug-in, which is
// not rebuilt: it reads plugin.yml from the classpath, creates and enables the main class it names,
// and runs a console on standard input, a line each:
//   join NAME              NAME comes online with the offline-mode UUID and a PlayerJoinEvent fires
//   /LABEL ARGS...         the console types a command
//   NAME /LABEL ARGS...    the online player NAME types a command
//   stop                   (or the end of the input) disables the plug-in and ends
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PrintStream out;
	private final CommandSender console;
	private Map<String, Object> description;
	private JavaPlugin plugin;

	/** Becomes the server that Bukkit answers with; messages to senders print to out. */
	public Server(PrintStream out) {
		this.out = out;
		console = new CommandSender("CONSOLE", true, out);
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.type(line);
		}
		server.stop();
	}

	public void start() throws Exception {
		description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public void stop() {
		plugin.onDisable();
	}

	/** One console line other than stop. */
	public void type(String line) {
		String[] words = line.trim().split("\\s+");
		if (words.length == 2 && words[0].equals("join")) {
			Player player = new Player(words[1], UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)), out);
			players.put(words[1].toLowerCase(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].startsWith("/")) {
			command(console, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
		} else if (words.length > 1 && words[1].startsWith("/") && getPlayer(words[0]) != null) {
			command(getPlayer(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		} else {
			out.println("Unknown command.");
		}
	}

	private void command(CommandSender sender, String label, String[] args) {
		for (Map.Entry<String, Map<String, Object>> command : section("commands").entrySet()) {
			@SuppressWarnings("unchecked")
			List<String> names = new ArrayList<>((List<String>) command.getValue().getOrDefault("aliases", List.of()));
			names.add(command.getKey());
			if (names.stream().anyMatch(label::equalsIgnoreCase)) {
				try {
					plugin.onCommand(sender, new Command(), label, args);
				} catch (RuntimeException e) {
					logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "'", e);
				}
				return;
			}
		}
		out.println("Unknown command.");
	}

	/** The default that plugin.yml gives the node: true, false, "op", or null when unlisted. */
	public Object getPermissionDefault(String node) {
		Map<String, Object> permission = section("permissions").get(node);
		return permission == null ? null : permission.get("default");
	}

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Object>> section(String key) {
		return (Map<String, Map<String, Object>>) description.getOrDefault(key, Map.of());
	}

	public String getPluginName() {
		return (String) description.get("name");
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Player getPlayer(UUID uniqueId) {
		return players.values().stream().filter(player -> player.getUniqueId().equals(uniqueId)).findFirst().orElse(null);
	}
}
