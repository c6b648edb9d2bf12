// Stand-in for PermissionsEx: a user holds a node when plugins/PermissionsEx/permissions.yml lists
// it under users: <name>: permissions:. The file is read on each call.
package ru.tehkode.permissions.bukkit;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PermissionsEx {
	public static class PermissionUser {
		private final String name;

		PermissionUser(String name) {
			this.name = name;
		}

		/** False also when the file, the user or the list is missing. */
		public boolean has(String node) {
			try (InputStream in = new FileInputStream("plugins/PermissionsEx/permissions.yml")) {
				Map<?, ?> users = (Map<?, ?>) ((Map<?, ?>) new Yaml().load(in)).get("users");
				return ((List<?>) ((Map<?, ?>) users.get(name)).get("permissions")).contains(node);
			} catch (Exception e) {
				return false;
			}
		}
	}

	public static PermissionUser getUser(String name) {
		return new PermissionUser(name);
	}
}
