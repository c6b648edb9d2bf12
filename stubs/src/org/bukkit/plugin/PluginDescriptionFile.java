// Stand-in for the Bukkit API's PluginDescriptionFile: plugin.yml as read by the server stand-in.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	public final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in) {
		yaml = new Yaml().load(in);
	}

	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}
}
