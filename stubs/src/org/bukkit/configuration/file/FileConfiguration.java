// Stand-in for the Bukkit API's FileConfiguration: nested sections kept as maps, a dotted path
// naming a key in each, written out as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	Map<String, Object> root = new LinkedHashMap<>();
	private FileConfiguration defaults;
	private boolean copyDefaults;

	public class Options {
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	public Options options() {
		return new Options();
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	/**
	 * Never falls back to the values given by setDefaults, unlike Bukkit, where reading a missing
	 * path gives its default.
	 */
	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public boolean isSet(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** Creates the sections on the path; a null value removes the key. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public void save(File file) throws IOException {
		if (copyDefaults && defaults != null) {
			defaults.root.forEach(root::putIfAbsent);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(root, writer);
		}
	}
}
