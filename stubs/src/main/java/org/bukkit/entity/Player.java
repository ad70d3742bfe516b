// Stand-in for the Bukkit API: an online player, with the permissions given at join.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	
	private final String name;
	
	public Player(String name, boolean op, Set<String> permissions, PrintStream out) {
		super("[to " + name + "] ", op, permissions, out);
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
}
