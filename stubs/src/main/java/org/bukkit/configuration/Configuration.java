/*
 * Stand-in for the Bukkit API: a plug-in's config.yml, read and written through snakeyaml, with
 * the plug-in's bundled config.yml as defaults.
 */
package org.bukkit.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration {
	private final File file;
	private final Map<String, Object> defaults;
	private final Options options = new Options();
	private Map<String, Object> root;

	public Configuration(File file, URL defaults) {
		this.file = file;
		try {
			this.defaults = defaults == null ? new LinkedHashMap<>() : read(defaults.openStream());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		reload();
	}

	public class Options {
		private boolean copyDefaults;

		/** With true, save writes the defaults that the file lacks. */
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	public Options options() {
		return options;
	}

	/** Rereads the file from disk; a missing file reads as empty. */
	public void reload() {
		try {
			root = file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save() {
		if (options.copyDefaults) {
			copyMissing(defaults, root);
		}
		file.getParentFile().mkdirs();
		DumperOptions dump = new DumperOptions();
		dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(dump).dump(root, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getString(String path) {
		Object value = get(path);
		// A section gives null here. Bukkit's getString returns the toString of any non-null
		// value, sections included.
		return value == null || value instanceof Map ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	/** A new list of the entries at path, empty when there are none. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			for (Object value : values) {
				// Every entry becomes text here, including null and nested maps or lists. Bukkit's
				// getStringList keeps only strings and primitive wrappers and skips the rest.
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	/** Puts value at path, making the sections on the way and replacing what stood there. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		// A null value is stored here as a null entry, where Bukkit removes the key.
		section.put(keys[keys.length - 1], value);
	}

	private Object get(String path) {
		Object value = find(root, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Map<String, Object> section, String path) {
		Object value = section;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map<?, ?> map)) {
				return null;
			}
			value = map.get(key);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private static void copyMissing(Map<String, Object> from, Map<String, Object> to) {
		from.forEach((key, value) -> {
			Object present = to.get(key);
			if (present == null) {
				to.put(key, value instanceof Map ? copy((Map<String, Object>) value) : value);
			} else if (present instanceof Map && value instanceof Map) {
				copyMissing((Map<String, Object>) value, (Map<String, Object>) present);
			}
		});
	}

	private static Map<String, Object> copy(Map<String, Object> section) {
		Map<String, Object> copy = new LinkedHashMap<>();
		copyMissing(section, copy);
		return copy;
	}

	private static Map<String, Object> read(InputStream in) throws IOException {
		try (in) {
			Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}
}
