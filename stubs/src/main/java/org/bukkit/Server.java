// Stand-in for the Bukkit server: a small console server, not the real one. Started in a folder, it
// loads each plugins/*.jar, enables it, reads console lines until "stop" or the end of input, then
// disables the plugins.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	
	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console;
	private final Map<JavaPlugin, Map<String, Object>> plugins = new LinkedHashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		this.console = new CommandSender("", true, Set.of(), out);
	}
	
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		}
		server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}
	
	/**
	 * Reads plugin.yml from the loader, creates the plugin's main class through it, hands it this
	 * server and its data folder plugins/<name>/, and enables it.
	 */
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try(InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugins.put(plugin, description);
		plugin.onEnable();
	}
	
	public void run(BufferedReader in) throws IOException {
		String line;
		while((line = in.readLine()) != null && !line.trim().equals("stop")) {
			console(line);
		}
		stop();
	}
	
	/**
	 * Runs one console line: join NAME [op] [PERMISSION ...], quit NAME, as NAME COMMAND [ARG ...],
	 * or a command typed at the console.
	 */
	public void console(String line) {
		if(line.isBlank()) {
			return;
		}
		String[] words = line.trim().split(" +");
		if(!List.of("join", "quit", "as").contains(words[0]) || words.length < (words[0].equals("as") ? 3 : 2)) {
			dispatch(console, words);
			return;
		}
		String name = words[1];
		String[] rest = Arrays.copyOfRange(words, 2, words.length);
		Player player = players.get(name);
		if(words[0].equals("join")) {
			player = new Player(name, rest.length > 0 && rest[0].equals("op"), Set.copyOf(Arrays.asList(rest)), out);
			players.put(name, player);
			PlayerJoinEvent event = new PlayerJoinEvent(player);
			pluginManager.callEvent(event);
			out.println(event.getJoinMessage());
		} else if(player == null) {
			out.println("No player named " + name + " is online");
		} else if(words[0].equals("quit")) {
			players.remove(name);
			PlayerQuitEvent event = new PlayerQuitEvent(player);
			pluginManager.callEvent(event);
			out.println(event.getQuitMessage());
		} else {
			dispatch(player, rest);
		}
	}
	
	/**
	 * Calls onCommand of the plugin whose plugin.yml declares the command, and sends the sender
	 * that command's usage when it returns false.
	 */
	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].replaceFirst("^/", "");
		for(Map.Entry<JavaPlugin, Map<String, Object>> plugin : plugins.entrySet()) {
			Map<?, ?> commands = (Map<?, ?>) plugin.getValue().get("commands");
			if(commands != null && commands.containsKey(label)) {
				if(!plugin.getKey().onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length))) {
					sender.sendMessage((String) ((Map<?, ?>) commands.get(label)).get("usage"));
				}
				return;
			}
		}
		out.println("Unknown command");
	}
	
	public void stop() {
		for(JavaPlugin plugin : plugins.keySet()) {
			plugin.onDisable();
		}
	}
	
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	
	public CommandSender getConsoleSender() {
		return console;
	}
	
}
