/*
 * Replaces the server's join and quit broadcasts with a line built from the server prefix, a group
 * prefix picked from the player's permissions, the player's name and a configured message. Both
 * handlers reload the plugin configuration on each event and read the same prefix keys. They turn
 * ampersands into section-sign color codes and test permissions in one fixed order. The shared
 * config field is overwritten by every call, so its initial value is only used until the first
 * event.
 */
package at.privibex.listener;

import at.privibex.main.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinQuit implements Listener {
	
	/**
	 * Main.plugin must already be set when this listener is constructed, because this initializer
	 * reads its config at that moment.
	 */
	FileConfiguration config = Main.plugin.getConfig(); 
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		
		// Rereading the file on every join lets edits to the messages take effect without a
		// restart, and getConfig is called again so the field holds the reloaded object.
		Main.plugin.reloadConfig();
		config = Main.plugin.getConfig();
		
		String servername = config.getString("server.prefix");
		String msg = config.getString("join.message");
		
		String g1 = config.getString("prefix.group_1");
		String g2 = config.getString("prefix.group_2");
		String g3 = config.getString("prefix.group_3");
		String g4 = config.getString("prefix.group_4");
		String g5 = config.getString("prefix.group_5");
		String g6 = config.getString("prefix.group_6");
		String g7 = config.getString("prefix.group_7");
		String g8 = config.getString("prefix.group_8");
		String g9 = config.getString("prefix.group_9");
		String g0 = config.getString("prefix.group_0");
		
		// If a key has neither a value nor a default, getString yields null and this call throws,
		// so every key read above must be present; otherwise "&aLobby" becomes "§aLobby".
		servername = servername.replaceAll("&", "§");
		msg = msg.replaceAll("&", "§");		
		
		g1 = g1.replaceAll("&", "§");
		g2 = g2.replaceAll("&", "§");
		g3 = g3.replaceAll("&", "§");
		g4 = g4.replaceAll("&", "§");
		g5 = g5.replaceAll("&", "§");
		g6 = g6.replaceAll("&", "§");
		g7 = g7.replaceAll("&", "§");
		g8 = g8.replaceAll("&", "§");
		g9 = g9.replaceAll("&", "§");
		g0 = g0.replaceAll("&", "§");
		
		Player p = e.getPlayer();
		// The trailing space keeps the name apart from the message text that follows it.
		String playername = p.getName() + " ";
		
		// Having group.1 or operator status wins over everything else; otherwise groups 2 to 9 are
		// tested in order and the first match is used, so a player holding both group.3 and
		// group.5 gets the group_3 prefix, and a player with none gets group_0.
		if(!p.hasPermission("group.1") && !p.isOp()) {
			if(p.hasPermission("group.2")) {
				// With prefix "§6Srv", group prefix "§c[Mod] ", name Steve and message "§7joined",
				// the result is "§6Srv §8>> §c[Mod] Steve §7joined".
				e.setJoinMessage(servername + " §8>> " + g2 + playername + msg);
			} else if(p.hasPermission("group.3")) {
				e.setJoinMessage(servername + " §8>> " + g3 + playername + msg);
			} else if(p.hasPermission("group.4")) {
				e.setJoinMessage(servername + " §8>> " + g4 + playername + msg);
			} else if(p.hasPermission("group.5")) {
				e.setJoinMessage(servername + " §8>> " + g5 + playername + msg);
			} else if(p.hasPermission("group.6")) {
				e.setJoinMessage(servername + " §8>> " + g6 + playername + msg);
			} else if(p.hasPermission("group.7")) {
				e.setJoinMessage(servername + " §8>> " + g7 + playername + msg);
			} else if(p.hasPermission("group.8")) {
				e.setJoinMessage(servername + " §8>> " + g8 + playername + msg);
			} else if(p.hasPermission("group.9")) {
				e.setJoinMessage(servername + " §8>> " + g9 + playername + msg);
			} else {
				e.setJoinMessage(servername + " §8>> " + g0 + playername + msg);
			}
		} else {
			e.setJoinMessage(servername + " §8>> " + g1 + playername + msg);
		}
		
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		
		// Quit follows the same steps as join, differing only in reading quit.message and setting
		// the quit message.
		Main.plugin.reloadConfig();
		config = Main.plugin.getConfig();
		
		String servername = config.getString("server.prefix");
		String msg = config.getString("quit.message");
		
		String g1 = config.getString("prefix.group_1");
		String g2 = config.getString("prefix.group_2");
		String g3 = config.getString("prefix.group_3");
		String g4 = config.getString("prefix.group_4");
		String g5 = config.getString("prefix.group_5");
		String g6 = config.getString("prefix.group_6");
		String g7 = config.getString("prefix.group_7");
		String g8 = config.getString("prefix.group_8");
		String g9 = config.getString("prefix.group_9");
		String g0 = config.getString("prefix.group_0");
		
		servername = servername.replaceAll("&", "§");
		msg = msg.replaceAll("&", "§");		
		
		g1 = g1.replaceAll("&", "§");
		g2 = g2.replaceAll("&", "§");
		g3 = g3.replaceAll("&", "§");
		g4 = g4.replaceAll("&", "§");
		g5 = g5.replaceAll("&", "§");
		g6 = g6.replaceAll("&", "§");
		g7 = g7.replaceAll("&", "§");
		g8 = g8.replaceAll("&", "§");
		g9 = g9.replaceAll("&", "§");
		g0 = g0.replaceAll("&", "§");
		
		Player p = e.getPlayer();
		String playername = p.getName() + " ";
		
		// The permission order matches onJoin, so a player's join and quit lines carry the same
		// group prefix.
		if(!p.hasPermission("group.1") && !p.isOp()) {
			if(p.hasPermission("group.2")) {
				e.setQuitMessage(servername + " §8>> " + g2 + playername + msg);
			} else if(p.hasPermission("group.3")) {
				e.setQuitMessage(servername + " §8>> " + g3 + playername + msg);
			} else if(p.hasPermission("group.4")) {
				e.setQuitMessage(servername + " §8>> " + g4 + playername + msg);
			} else if(p.hasPermission("group.5")) {
				e.setQuitMessage(servername + " §8>> " + g5 + playername + msg);
			} else if(p.hasPermission("group.6")) {
				e.setQuitMessage(servername + " §8>> " + g6 + playername + msg);
			} else if(p.hasPermission("group.7")) {
				e.setQuitMessage(servername + " §8>> " + g7 + playername + msg);
			} else if(p.hasPermission("group.8")) {
				e.setQuitMessage(servername + " §8>> " + g8 + playername + msg);
			} else if(p.hasPermission("group.9")) {
				e.setQuitMessage(servername + " §8>> " + g9 + playername + msg);
			} else {
				e.setQuitMessage(servername + " §8>> " + g0 + playername + msg);
			}
		} else {
			e.setQuitMessage(servername + " §8>> " + g1 + playername + msg);
		}
		
	}
	
}
