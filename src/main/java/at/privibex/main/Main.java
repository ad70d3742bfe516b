/*
 * Sets up a Bukkit plugin that registers a join/quit listener, fills the plugin config with
 * default server prefix, join and quit messages and ten group prefixes, and handles five admin
 * commands. onEnable must run first: it stores the static instance, registers the listener and
 * writes missing defaults to disk. onCommand rereads every config string on each call and turns
 * "&" into "§" for display. The set commands store the raw text with its "&" codes and save the
 * file, while showjoinquit only previews a message for a sample player name.
 */
package at.privibex.main;

import at.privibex.listener.JoinQuit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of JoinQuit plugin
 * 
 * JavaPlugin (Bukkits core class) - executed at server start or plugin reload
 * 
 * @see onEnable
 * @see onCommand

 */

public class Main extends JavaPlugin{
	
	/**
	 * Holds the running instance once onEnable has assigned it; it stays null before that.
	 */
	public static Main plugin;
	
	/**
	 * In here we get our Listener (JoinQuit) to work
	 * And create the config file with its default values
	 * Missing values are added to an existing config
	 *
	 * @see JoinQuit
	 */

	public void onEnable(){
		
		plugin = this;
		
		// Registers the handlers of a new JoinQuit object with the server's plugin manager, tied
		// to this plugin.
		getServer().getPluginManager().registerEvents(new JoinQuit(), this);
		
		// Bukkit's getConfig loads config.yml lazily on its first call and returns the same
		// in-memory object on later calls, so every getConfig call below works on one shared
		// config.
		getConfig();
		// The header text is written at the top of config.yml when the config is saved.
		getConfig().options().header("&/§ for Color codes - Perms: eg. group.1 or group.2 - Perm for group 0 is nothing - Thanks for using my plugin :)");
		// addDefault only fills the defaults section; an existing value in the file still wins
		// when it is read.
		getConfig().addDefault("server.prefix", "&7[&aSERVER&7]"); // Server prefix
		getConfig().addDefault("join.message", " &ejoined the game!"); // Join message
		getConfig().addDefault("quit.message", " &eleft the game!"); // Quit message
		// The keys prefix.group_1 to prefix.group_9 and prefix.group_0 are the exact keys
		// onCommand reads and the setgroupprefix branches write, so a renamed key must change in
		// all three places.
		getConfig().addDefault("prefix.group_1", "&7[&aGroup (OP)&7] ");
		getConfig().addDefault("prefix.group_2", "&7[&aGroup&7] ");
		getConfig().addDefault("prefix.group_3", "&7[&aGroup&7] ");
		getConfig().addDefault("prefix.group_4", "&7[&aGroup&7] ");
		getConfig().addDefault("prefix.group_5", "&7[&aGroup&7] ");
		getConfig().addDefault("prefix.group_6", "&7[&aGroup&7] ");
		getConfig().addDefault("prefix.group_7", "&7[&aGroup&7] ");
		getConfig().addDefault("prefix.group_8", "&7[&aGroup&7] ");
		getConfig().addDefault("prefix.group_9", "&7[&aGroup&7] ");
		getConfig().addDefault("prefix.group_0", "&7[&aGroup (Default)&7] ");
		// copyDefaults must be set before saveConfig so that keys missing from the file are copied
		// in from the defaults and written out, while values already in the file are kept.
		getConfig().options().copyDefaults(true);
		saveConfig();
		// The console text uses "§" codes directly, so no conversion from "&" is needed here.
		getServer().getConsoleSender().sendMessage("§7[§aJoin§cQuit§7] §8>> §aEnabled!");
	}
	
	/**
	 * Only logs a console message; nothing is saved here, because each set command already saved
	 * the config when it ran.
	 */
	public void onDisable(){
		getServer().getConsoleSender().sendMessage("§7[§aJoin§cQuit§7] §8>> §cDisabled!");
	}

	/**
	 * All config strings are read at the start of every call, so the values come from the
	 * in-memory config at that moment; a value changed by a set command shows up in later
	 * commands, not in the message that confirms the change.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		String servername = getConfig().getString("server.prefix");
		String jmsg = getConfig().getString("join.message");
		String qmsg = getConfig().getString("quit.message");
		String g1 = getConfig().getString("prefix.group_1");
		String g2 = getConfig().getString("prefix.group_2");
		String g3 = getConfig().getString("prefix.group_3");
		String g4 = getConfig().getString("prefix.group_4");
		String g5 = getConfig().getString("prefix.group_5");
		String g6 = getConfig().getString("prefix.group_6");
		String g7 = getConfig().getString("prefix.group_7");
		String g8 = getConfig().getString("prefix.group_8");
		String g9 = getConfig().getString("prefix.group_9");
		String g0 = getConfig().getString("prefix.group_0");
		// replaceAll treats "&" as a regex with no special meaning, so every ampersand becomes
		// "§"; for example "&7[&aSERVER&7]" becomes "§7[§aSERVER§7]", including any "&" not meant
		// as a color code.
		servername = servername.replaceAll("&", "§");
		jmsg = jmsg.replaceAll("&", "§");
		qmsg = qmsg.replaceAll("&", "§");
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
		// Built once here and reused by every permission check below.
		String permmsg = servername + " §8>> §cNo Permissions!";

		// Command names are matched without regard to case, and each branch checks its own
		// permission node or the shared joinquit.all node.
		if(cmd.getName().equalsIgnoreCase("showjoinquit")){ // ADMIN Cmd	
			if(sender.hasPermission("joinquit.show") || sender.hasPermission("joinquit.all")){	
				// Both a mode and a group are needed, and any arguments after the second are
				// ignored.
				if(args.length<2){
					sender.sendMessage(servername + " §8>> §cUsage: §e/showjoinquit <join|quit> <group0-9>");
				}
				else if(args[0].equalsIgnoreCase("join")){
					if(args[1].equalsIgnoreCase("group1")){
						sender.sendMessage(servername + " §8>> " + g1 + " Notch" + jmsg);
					}
					else if(args[1].equalsIgnoreCase("group2")){
						sender.sendMessage(servername + " §8>> " + g2 + " Notch" + jmsg);
					}
					else if(args[1].equalsIgnoreCase("group3")){
						sender.sendMessage(servername + " §8>> " + g3 + " Notch" + jmsg);
					}
					else if(args[1].equalsIgnoreCase("group4")){
						sender.sendMessage(servername + " §8>> " + g4 + " Notch" + jmsg);
					}
					else if(args[1].equalsIgnoreCase("group5")){
						sender.sendMessage(servername + " §8>> " + g5 + " Notch" + jmsg);
					}
					else if(args[1].equalsIgnoreCase("group6")){
						sender.sendMessage(servername + " §8>> " + g6 + " Notch" + jmsg);
					}
					else if(args[1].equalsIgnoreCase("group7")){
						sender.sendMessage(servername + " §8>> " + g7 + " Notch" + jmsg);
					}
					else if(args[1].equalsIgnoreCase("group8")){
						sender.sendMessage(servername + " §8>> " + g8 + " Notch" + jmsg);
					}
					else if(args[1].equalsIgnoreCase("group9")){
						sender.sendMessage(servername + " §8>> " + g9 + " Notch" + jmsg);
					}
					else if(args[1].equalsIgnoreCase("group0")){
						sender.sendMessage(servername + " §8>> " + g0 + " Notch" + jmsg);
					}
					else{
						sender.sendMessage(servername + " §8>> §cUsage: §e/showjoinquit <join|quit> <group0-9>");
					}
				}
				else if(args[0].equalsIgnoreCase("quit")){
					if(args[1].equalsIgnoreCase("group1")){
						sender.sendMessage(servername + " §8>> " + g1 + " Notch" + qmsg);
					}
					else if(args[1].equalsIgnoreCase("group2")){
						sender.sendMessage(servername + " §8>> " + g2 + " Notch" + qmsg);
					}
					else if(args[1].equalsIgnoreCase("group3")){
						sender.sendMessage(servername + " §8>> " + g3 + " Notch" + qmsg);
					}
					else if(args[1].equalsIgnoreCase("group4")){
						sender.sendMessage(servername + " §8>> " + g4 + " Notch" + qmsg);
					}
					else if(args[1].equalsIgnoreCase("group5")){
						sender.sendMessage(servername + " §8>> " + g5 + " Notch" + qmsg);
					}
					else if(args[1].equalsIgnoreCase("group6")){
						sender.sendMessage(servername + " §8>> " + g6 + " Notch" + qmsg);
					}
					else if(args[1].equalsIgnoreCase("group7")){
						sender.sendMessage(servername + " §8>> " + g7 + " Notch" + qmsg);
					}
					else if(args[1].equalsIgnoreCase("group8")){
						sender.sendMessage(servername + " §8>> " + g8 + " Notch" + qmsg);
					}
					else if(args[1].equalsIgnoreCase("group9")){
						sender.sendMessage(servername + " §8>> " + g9 + " Notch" + qmsg);
					}
					else if(args[1].equalsIgnoreCase("group0")){
						sender.sendMessage(servername + " §8>> " + g0 + " Notch" + qmsg);
					}
					else{
						sender.sendMessage(servername + " §8>> §cUsage: §e/showjoinquit <join|quit> <group0-9>");
					}
				}			
				else{
					sender.sendMessage(servername + " §8>> §cUsage: §e/showjoinquit <join|quit> <group0-9>");
				}
				// true is returned for every path the sender is allowed to take, usage replies
				// included, so Bukkit does not add its own usage text.
				return true;
			}
			else{
				sender.sendMessage(permmsg);
				// Returning false makes Bukkit also send the usage text set for this command in
				// plugin.yml after the permission message.
				return false;
			}
		}
		else if(cmd.getName().equalsIgnoreCase("setserverprefix")){ // ADMIN Cmd
			if(sender.hasPermission("serverpref.set") || sender.hasPermission("joinquit.all")){
				// With no words the else branch replies with usage, so newprefix is set by the
				// loop before it is used.
				if(args.length >= 1){					
					String newprefix = null;
					// Joins every argument with single spaces; for example args "&7[&bMy" and
					// "Server&7]" give "&7[&bMy Server&7]".
					for(int i = 0; i<args.length; i++){
						if(i==0){
							newprefix = args[0];
						}
						else{
							newprefix = newprefix + " " + args[i];
						}							
					}
					getConfig();
					// The raw text with "&" codes is stored and saved before conversion, so the
					// file keeps "&" codes and later reads convert them again.
					getConfig().set("server.prefix", newprefix);
					saveConfig();
					newprefix = newprefix.replaceAll("&", "§");
					// servername still holds the prefix read at the start of this call, so the
					// confirmation carries the old prefix while showing the new one after "§r".
					sender.sendMessage(servername + " §8>> §aUpdated Serverprefix §ato: §r" + newprefix);
					return true;
				}
				else{
					sender.sendMessage(servername + " §8>> §cUsage: §e/setserverprefix <prefix>");
					return true;
				}
			}
			else{
				sender.sendMessage(permmsg);
				return false;
			}		
		}
		else if(cmd.getName().equalsIgnoreCase("setquitmsg")){ // ADMIN Cmd
			if(sender.hasPermission("quitmsg.set") || sender.hasPermission("joinquit.all")){
				// At least one word is required, so the join loop below always sets newmsg before
				// replaceAll runs.
				if(args.length >0){					
					String newmsg = null;
					// Same space-joining loop as setserverprefix; the value goes to quit.message,
					// which the listener side reads.
					for(int i = 0; i<args.length; i++){
						if(i==0){
							newmsg = args[0];
						}
						else{
							newmsg = newmsg + " " + args[i];
						}							
					}
					// set changes the in-memory config and saveConfig writes it to disk right
					// away, so the change survives a restart.
					getConfig();
					getConfig().set("quit.message", newmsg);
					saveConfig();
					// Converted only for the reply; the stored value keeps its "&" codes.
					newmsg = newmsg.replaceAll("&", "§");
					sender.sendMessage(servername + " §8>> §aUpdated Quitmessage §ato: §r" + newmsg);
					return true;
				}
				else{
					sender.sendMessage(servername + " §8>> §cUsage: §e/setquitmessage <message>");
					return true;
				}
			}
			else{
				sender.sendMessage(permmsg);
				return false;
			}
		}
		else if(cmd.getName().equalsIgnoreCase("setjoinmsg")){ // ADMIN Cmd
			if(sender.hasPermission("joinmsg.set") || sender.hasPermission("joinquit.all")){
				// At least one word is required, so newmsg is never null when it reaches
				// replaceAll.
				if(args.length >0){					
					// Same joining as the quit message, written to join.message instead.
					String newmsg = null;
					for(int i = 0; i<args.length; i++){
						if(i==0){
							newmsg = args[0];
						}
						else{
							newmsg = newmsg + " " + args[i];
						}							
					}
					getConfig();
					getConfig().set("join.message", newmsg);
					saveConfig();
					// Converted only for the reply; the saved join.message keeps its "&" codes.
					newmsg = newmsg.replaceAll("&", "§");
					sender.sendMessage(servername + " §8>> §aUpdated Joinmessage §ato: §r" + newmsg);
					return true;
				}
				else{
					sender.sendMessage(servername + " §8>> §cUsage: §e/setjoinmessage <message>");
					return true;
				}
			}
			else{
				sender.sendMessage(permmsg);
				return false;
			}
		}
		else if(cmd.getName().equalsIgnoreCase("setgroupprefix")){ // ADMIN Cmd
			if(sender.hasPermission("groupprefix.set") || sender.hasPermission("joinquit.all")){
				// More than one argument is required: the group name plus at least one word of
				// prefix.
				if(args.length > 1){	
					// Each group branch repeats the same steps and differs only in the config key
					// and the group number shown in the reply.
					if(args[0].equalsIgnoreCase("group1")){
						String newpref = null;
						// The loop starts at index 1 so the group name in args[0] is left out of
						// the prefix; for example "group2 &7[&cVIP&7]" stores "&7[&cVIP&7]" under
						// prefix.group_2.
						for(int i = 1; i<args.length; i++){
							if(i==1){
								newpref = args[1];
							}
							else{
								newpref = newpref + " " + args[i];
							}							
						}
						getConfig();
						getConfig().set("prefix.group_1", newpref);
						saveConfig();
						newpref = newpref.replaceAll("&", "§");
						// The reply appends the sample player name so the sender sees how the
						// prefix will look before a name.
						sender.sendMessage(servername + " §8>> §aUpdated Prefix of §eGroup 1 §7(§4OP§7) §ato: §r" + newpref + " Notch");
						return true;
					}
					else if(args[0].equalsIgnoreCase("group2")){
						String newpref = null;
						for(int i = 1; i<args.length; i++){
							if(i==1){
								newpref = args[1];
							}
							else{
								newpref = newpref + " " + args[i];
							}							
						}
						getConfig();
						getConfig().set("prefix.group_2", newpref);
						saveConfig();
						newpref = newpref.replaceAll("&", "§");
						sender.sendMessage(servername + " §8>> §aUpdated Prefix of §eGroup 2 §ato: §r" + newpref + " Notch");
						return true;
					}
					else if(args[0].equalsIgnoreCase("group3")){
						String newpref = null;
						for(int i = 1; i<args.length; i++){
							if(i==1){
								newpref = args[1];
							}
							else{
								newpref = newpref + " " + args[i];
							}							
						}
						getConfig();
						getConfig().set("prefix.group_3", newpref);
						saveConfig();
						newpref = newpref.replaceAll("&", "§");
						sender.sendMessage(servername + " §8>> §aUpdated Prefix of §eGroup 3 §ato: §r" + newpref + " Notch");
						return true;
					}
					else if(args[0].equalsIgnoreCase("group4")){
						String newpref = null;
						for(int i = 1; i<args.length; i++){
							if(i==1){
								newpref = args[1];
							}
							else{
								newpref = newpref + " " + args[i];
							}							
						}
						getConfig();
						getConfig().set("prefix.group_4", newpref);
						saveConfig();
						newpref = newpref.replaceAll("&", "§");
						sender.sendMessage(servername + " §8>> §aUpdated Prefix of §eGroup 4 §ato: §r" + newpref + " Notch");
						return true;
					}
					else if(args[0].equalsIgnoreCase("group5")){
						String newpref = null;
						for(int i = 1; i<args.length; i++){
							if(i==1){
								newpref = args[1];
							}
							else{
								newpref = newpref + " " + args[i];
							}							
						}
						getConfig();
						getConfig().set("prefix.group_5", newpref);
						saveConfig();
						newpref = newpref.replaceAll("&", "§");
						sender.sendMessage(servername + " §8>> §aUpdated Prefix of §eGroup 5 §ato: §r" + newpref + " Notch");
						return true;
					}
					else if(args[0].equalsIgnoreCase("group6")){
						String newpref = null;
						for(int i = 1; i<args.length; i++){
							if(i==1){
								newpref = args[1];
							}
							else{
								newpref = newpref + " " + args[i];
							}							
						}
						getConfig();
						getConfig().set("prefix.group_6", newpref);
						saveConfig();
						newpref = newpref.replaceAll("&", "§");
						sender.sendMessage(servername + " §8>> §aUpdated Prefix of §eGroup 6 §ato: §r" + newpref + " Notch");
						return true;
					}
					else if(args[0].equalsIgnoreCase("group7")){
						String newpref = null;
						for(int i = 1; i<args.length; i++){
							if(i==1){
								newpref = args[1];
							}
							else{
								newpref = newpref + " " + args[i];
							}							
						}
						getConfig();
						getConfig().set("prefix.group_7", newpref);
						saveConfig();
						newpref = newpref.replaceAll("&", "§");
						sender.sendMessage(servername + " §8>> §aUpdated Prefix of §eGroup 7 §ato: §r" + newpref + " Notch");
						return true;
					}
					else if(args[0].equalsIgnoreCase("group8")){
						String newpref = null;
						for(int i = 1; i<args.length; i++){
							if(i==1){
								newpref = args[1];
							}
							else{
								newpref = newpref + " " + args[i];
							}							
						}
						getConfig();
						getConfig().set("prefix.group_8", newpref);
						saveConfig();
						newpref = newpref.replaceAll("&", "§");
						sender.sendMessage(servername + " §8>> §aUpdated Prefix of §eGroup 8 §ato: §r" + newpref + " Notch");
						return true;
					}
					else if(args[0].equalsIgnoreCase("group9")){
						String newpref = null;
						for(int i = 1; i<args.length; i++){
							if(i==1){
								newpref = args[1];
							}
							else{
								newpref = newpref + " " + args[i];
							}							
						}
						getConfig();
						getConfig().set("prefix.group_9", newpref);
						saveConfig();
						newpref = newpref.replaceAll("&", "§");
						sender.sendMessage(servername + " §8>> §aUpdated Prefix of §eGroup 9 §ato: §r" + newpref + " Notch");
						return true;
					}
					else if(args[0].equalsIgnoreCase("group0")){
						// group0 writes prefix.group_0, which the config header describes as the
						// group for players without a group permission.
						String newpref = null;
						for(int i = 1; i<args.length; i++){
							if(i==1){
								newpref = args[1];
							}
							else{
								newpref = newpref + " " + args[i];
							}							
						}
						getConfig();
						getConfig().set("prefix.group_0", newpref);
						saveConfig();
						newpref = newpref.replaceAll("&", "§");
						sender.sendMessage(servername + " §8>> §aUpdated Prefix of §eGroup 0 §7(§9DEFAULT§7) §ato: §r" + newpref + " Notch");
						return true;
					}
					else{
						sender.sendMessage(servername + " §8>> §cUsage: §e/setgroupprefix <prefix>");
						return true;
					}
				}
				else{
					sender.sendMessage(servername + " §8>> §cUsage: §e/setgroupprefix <group0-9> <prefix>");
					return true;
				}
			}
			else{
				sender.sendMessage(permmsg);
				return false;
			}
		}
		
		// Reached only for command names not handled above, and Bukkit then sends that command's
		// configured usage text.
		return false;
	}
	
}
