// Stand-in for the Bukkit API: the base class of a plugin's main class. Its config is
// plugins/<name>/config.yml, loaded on the first getConfig().
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	
	private Server server;
	private File configFile;
	private FileConfiguration config;
	
	/**
	 * Called by the server before onEnable.
	 */
	public final void init(Server server, File dataFolder) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
	}
	
	public Server getServer() {
		return server;
	}
	
	public FileConfiguration getConfig() {
		if(config == null) {
			reloadConfig();
		}
		return config;
	}
	
	public void reloadConfig() {
		config = new FileConfiguration();
		try {
			config.load(configFile);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public void onEnable() {
	}
	
	public void onDisable() {
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}
	
}
