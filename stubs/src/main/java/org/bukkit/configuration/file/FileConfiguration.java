// Stand-in for the Bukkit API: a plug-in's config.yml, with the one in its jar as defaults beneath it.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private final Options options = new Options();

    /** Either stream may be null for a file that is not there; both are closed. */
    public FileConfiguration(InputStream values, InputStream defaults) {
        this.values = read(values);
        this.defaults = read(defaults);
    }

    public Options options() {
        return options;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /** 0 when the key is missing or not a number. */
    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    private Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    private static Map<String, Object> read(InputStream in) {
        if (in == null) {
            return Map.of();
        }
        try (in) {
            Map<String, Object> map = new Yaml().load(in);
            return map == null ? Map.of() : map;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Only the getter that the plug-in calls: this stand-in never copies defaults into the file. */
    public static class Options {
        public boolean copyDefaults() {
            return false;
        }
    }
}
