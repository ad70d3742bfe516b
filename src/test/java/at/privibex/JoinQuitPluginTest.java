/*
 * Tests that drive the JoinQuit plugin through the console server in `org.bukkit.Server`. Each
 * test starts the server in a fresh temporary folder and loads the plugin from the test class
 * path. It then types console lines and compares the printed lines and the saved config.yml with
 * fixed values. All printing goes into one byte buffer that `output()` drains, so each `console()`
 * call returns only the lines its own input produced. `writeConfig()` has to run before `start()`
 * when a test seeds its own values.
 */
package at.privibex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * Runs the plugin from the test class path in the stand-in server, as a server owner would at its console.
 */
class JoinQuitPluginTest {
	
	/**
	 * JUnit gives each test method its own empty folder, so a config.yml written by one test never
	 * reaches another.
	 */
	@TempDir
	File dir;
	/**
	 * Every server started within one test prints into this buffer, including the second `start()`
	 * in the defaults test.
	 */
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private Server server;
	
	private void start() throws Exception {
		// Autoflush is on, so each printed line is already in the buffer when the next statement
		// reads it.
		server = new Server(dir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
		// Loading finds plugin.yml through this loader and enables the plugin at once, so its
		// enable line is printed before `start()` returns.
		server.load(getClass().getClassLoader());
	}
	
	/**
	 * What the server printed since the last call.
	 */
	private List<String> output() {
		List<String> lines = bytes.toString(StandardCharsets.UTF_8).lines().toList();
		// The reset makes the next call return only lines printed after this one.
		bytes.reset();
		return lines;
	}
	
	/**
	 * Types the lines at the console and returns what the server printed for them.
	 */
	private List<String> console(String... lines) {
		// Drops lines printed earlier, such as the enable line, so they are not counted as this
		// input's answer.
		output();
		for(String line : lines) {
			server.console(line);
		}
		return output();
	}
	
	private Path config() {
		return dir.toPath().resolve("plugins/JoinQuit/config.yml");
	}
	
	private Map<String, Map<String, Object>> values() throws Exception {
		// Header lines start with `#`, so YAML ignores them; only the sections and their key/value
		// maps come back.
		return new Yaml().load(Files.readString(config()));
	}
	
	private void writeConfig(String text) throws Exception {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), text);
	}
	
	@Test
	void startWritesDefaultsKeepsValuesAndAddsMissingKeys() throws Exception {
		start();
		assertEquals(List.of("§7[§aJoin§cQuit§7] §8>> §aEnabled!"), output());
		String text = Files.readString(config());
		assertTrue(text.startsWith("# &/§ for Color codes - Perms: eg. group.1 or group.2 - Perm for group 0 is nothing - Thanks for using my plugin :)\n"));
		String group = "&7[&aGroup&7] ";
		Map<String, Map<String, Object>> values = new Yaml().load(text);
		assertEquals(Map.of("server", Map.of("prefix", "&7[&aSERVER&7]"),
				"join", Map.of("message", " &ejoined the game!"),
				"quit", Map.of("message", " &eleft the game!"),
				"prefix", Map.of("group_1", "&7[&aGroup (OP)&7] ", "group_2", group, "group_3", group, "group_4", group, "group_5", group,
						"group_6", group, "group_7", group, "group_8", group, "group_9", group, "group_0", "&7[&aGroup (Default)&7] ")), values);
		
		// One value is changed and one key removed before a restart; afterwards the edited value
		// must still be there and only `group_5` must come back with its default.
		values.get("join").put("message", "&bhello");
		values.get("prefix").remove("group_5");
		writeConfig(new Yaml().dump(values));
		start();
		values.get("prefix").put("group_5", group);
		assertEquals(values, values());
	}
	
	@Test
	void stopDisables() throws Exception {
		start();
		output();
		// `run` reads lines until it reaches `stop` and then calls `stop()`, which disables every
		// loaded plugin.
		server.run(new BufferedReader(new StringReader("stop\n")));
		assertEquals(List.of("§7[§aJoin§cQuit§7] §8>> §cDisabled!"), output());
	}
	
	@Test
	void joinLineByGroup() throws Exception {
		// Only groups 3 and 0 are overridden; the others keep their defaults. Alex is op and gets
		// the group 1 prefix. Bea holds both group.7 and group.3 and must get group 3's prefix.
		// Cid has no permission and gets group 0's.
		writeConfig("prefix:\n  group_3: '&3[Three] '\n  group_0: '&0[Zero] '\n");
		start();
		assertEquals(List.of("§7[§aSERVER§7] §8>> §7[§aGroup (OP)§7] Alex  §ejoined the game!",
				"§7[§aSERVER§7] §8>> §3[Three] Bea  §ejoined the game!",
				"§7[§aSERVER§7] §8>> §0[Zero] Cid  §ejoined the game!"),
				console("join Alex op", "join Bea group.7 group.3", "join Cid"));
	}
	
	@Test
	void quitLineByGroup() throws Exception {
		writeConfig("prefix:\n  group_3: '&3[Three] '\n  group_0: '&0[Zero] '\n");
		start();
		// Players must first be online; otherwise quit prints "No player named …" and fires no
		// event.
		console("join Bea group.7 group.3", "join Cid");
		assertEquals(List.of("§7[§aSERVER§7] §8>> §3[Three] Bea  §eleft the game!", "§7[§aSERVER§7] §8>> §0[Zero] Cid  §eleft the game!"),
				console("quit Bea", "quit Cid"));
	}
	
	@Test
	void joinShowsMessageChangedInConfigAfterStart() throws Exception {
		start();
		// The file is changed after start, so the expected line requires the message to be read
		// from the file at join time, not from values loaded at start.
		Files.writeString(config(), Files.readString(config()).replace(" &ejoined the game!", "&bwelcome"));
		assertEquals(List.of("§7[§aSERVER§7] §8>> §7[§aGroup (Default)§7] Cid §bwelcome"), console("join Cid"));
	}
	
	@Test
	void showjoinquitPreviewsLineOfGroup() throws Exception {
		start();
		// A preview uses the name Notch and shows a double space between the prefix and the name.
		assertEquals(List.of("§7[§aSERVER§7] §8>> §7[§aGroup (OP)§7]  Notch §ejoined the game!",
				"§7[§aSERVER§7] §8>> §7[§aGroup (Default)§7]  Notch §eleft the game!"),
				console("showjoinquit join group1", "showjoinquit quit group0"));
	}
	
	@Test
	void setserverprefixSavesPrefixOfNextLines() throws Exception {
		start();
		assertEquals(List.of("§7[§aSERVER§7] §8>> §aUpdated Serverprefix §ato: §r§6My Server",
				"§6My Server §8>> §7[§aGroup (Default)§7] Cid  §ejoined the game!"),
				console("setserverprefix &6My Server", "join Cid"));
		assertEquals("&6My Server", values().get("server").get("prefix"));
	}
	
	@Test
	void setjoinmsgSavesJoinMessage() throws Exception {
		start();
		assertEquals(List.of("§7[§aSERVER§7] §8>> §aUpdated Joinmessage §ato: §r§bhello there",
				"§7[§aSERVER§7] §8>> §7[§aGroup (Default)§7] Cid §bhello there"),
				console("setjoinmsg &bhello there", "join Cid"));
		assertEquals("&bhello there", values().get("join").get("message"));
	}
	
	@Test
	void setquitmsgSavesQuitMessage() throws Exception {
		start();
		console("join Cid");
		assertEquals(List.of("§7[§aSERVER§7] §8>> §aUpdated Quitmessage §ato: §r§cbye",
				"§7[§aSERVER§7] §8>> §7[§aGroup (Default)§7] Cid §cbye"),
				console("setquitmsg &cbye", "quit Cid"));
		assertEquals("&cbye", values().get("quit").get("message"));
	}
	
	@Test
	void setgroupprefixSavesPrefixOfGroup() throws Exception {
		start();
		// The saved prefix has no trailing space, so the join line reads `[Mod]Dan` with no gap.
		assertEquals(List.of("§7[§aSERVER§7] §8>> §aUpdated Prefix of §eGroup 2 §ato: §r§c[Mod] Notch",
				"§7[§aSERVER§7] §8>> §c[Mod]Dan  §ejoined the game!"),
				console("setgroupprefix group2 &c[Mod]", "join Dan group.2"));
		assertEquals("&c[Mod]", values().get("prefix").get("group_2"));
	}
	
	@Test
	void commandsNeedPermission() throws Exception {
		start();
		// Eve holds no permissions, while Fay holds joinquit.all.
		console("join Eve", "join Fay joinquit.all");
		// Player messages carry `[to Name]`. The denial is followed by the usage line, so
		// `onCommand` returned false after sending it.
		assertEquals(List.of("[to Eve] §7[§aSERVER§7] §8>> §cNo Permissions!", "[to Eve] /setjoinmsg <message>",
				"[to Fay] §7[§aSERVER§7] §8>> §7[§aGroup (Default)§7]  Notch §eleft the game!"),
				console("as Eve setjoinmsg hi", "as Fay showjoinquit quit group0"));
		assertEquals(" &ejoined the game!", values().get("join").get("message"));
	}
	
	@Test
	void badArgumentsAnswerUsageAndSaveNothing() throws Exception {
		start();
		String saved = Files.readString(config());
		String usage = "§7[§aSERVER§7] §8>> §cUsage: §e";
		assertEquals(List.of(usage + "/showjoinquit <join|quit> <group0-9>", usage + "/showjoinquit <join|quit> <group0-9>",
				usage + "/setserverprefix <prefix>", usage + "/setjoinmessage <message>", usage + "/setquitmessage <message>",
				usage + "/setgroupprefix <group0-9> <prefix>", usage + "/setgroupprefix <prefix>"),
				console("showjoinquit join", "showjoinquit quit group10", "setserverprefix", "setjoinmsg", "setquitmsg",
						"setgroupprefix group1", "setgroupprefix group12 x"));
		// Bad arguments must leave config.yml byte-for-byte unchanged.
		assertEquals(saved, Files.readString(config()));
	}
	
}
