// Stand-in for the Bukkit API: a plugin's config.yml, read and written with SnakeYAML. Dotted paths
// are nested sections; the header is kept as the file's leading "# " comment lines.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	
	private final Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Options options = new Options();
	
	public static class Options {
		
		private String header;
		private boolean copyDefaults;
		
		public void header(String header) {
			this.header = header;
		}
		
		public void copyDefaults(boolean copyDefaults) {
			this.copyDefaults = copyDefaults;
		}
		
	}
	
	public Options options() {
		return options;
	}
	
	public String getString(String path) {
		Object value = root;
		for(String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null ? null : value.toString();
	}
	
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		section.put(keys[keys.length - 1], value);
	}
	
	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}
	
	/**
	 * Loads the file's values and its leading comment lines as the header; a missing file leaves
	 * the config empty.
	 */
	public void load(File file) throws IOException {
		if(!file.isFile()) {
			return;
		}
		String text = Files.readString(file.toPath());
		List<String> header = new ArrayList<>();
		for(String line : text.split("\r?\n")) {
			if(!line.startsWith("#")) {
				break;
			}
			header.add(line.replaceFirst("^# ?", ""));
		}
		options.header(header.isEmpty() ? null : String.join("\n", header));
		Map<String, Object> values = new Yaml().load(text);
		if(values != null) {
			root.putAll(values);
		}
	}
	
	/**
	 * With copyDefaults(true), first copies in every default whose key the config lacks.
	 */
	public void save(File file) throws IOException {
		if(options.copyDefaults) {
			defaults.forEach((path, value) -> {
				if(getString(path) == null) {
					set(path, value);
				}
			});
		}
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String text = new Yaml(dumperOptions).dump(root);
		if(options.header != null) {
			text = "# " + options.header.replace("\n", "\n# ") + "\n" + text;
		}
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}
	
}
