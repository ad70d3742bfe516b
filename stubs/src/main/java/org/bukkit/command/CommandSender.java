// Stand-in for the Bukkit API: whoever sends a command, the console or a player. An operator holds
// every permission; messages print to the server's output behind the given prefix.
package org.bukkit.command;

import java.io.PrintStream;
import java.util.Set;

public class CommandSender {
	
	private final String prefix;
	private final boolean op;
	private final Set<String> permissions;
	private final PrintStream out;
	
	public CommandSender(String prefix, boolean op, Set<String> permissions, PrintStream out) {
		this.prefix = prefix;
		this.op = op;
		this.permissions = permissions;
		this.out = out;
	}
	
	public boolean isOp() {
		return op;
	}
	
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}
	
	public void sendMessage(String message) {
		out.println(prefix + message);
	}
	
}
