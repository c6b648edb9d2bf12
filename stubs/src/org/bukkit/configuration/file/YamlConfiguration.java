// Stand-in for the Bukkit API's YamlConfiguration: loads YAML through snakeyaml, every key as a string.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	/** A missing or unreadable file loads as empty. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return loadConfiguration(in);
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		Object data = new Yaml().load(in);
		if (data instanceof Map) {
			config.root = withStringKeys((Map<?, ?>) data);
		}
		return config;
	}

	private static Map<String, Object> withStringKeys(Map<?, ?> map) {
		Map<String, Object> section = new LinkedHashMap<>();
		map.forEach((key, value) -> section.put(String.valueOf(key), value instanceof Map ? withStringKeys((Map<?, ?>) value) : value));
		return section;
	}
}
