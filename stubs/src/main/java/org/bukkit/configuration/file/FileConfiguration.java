// Stand-in for Bukkit's FileConfiguration: flat keys read from and written to a YAML file through
// snakeyaml, with defaults that a missing key falls back to.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's getConfig gives a YamlConfiguration, which keeps nested sections; this class keeps one
 * flat map of top-level keys.
 */
public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Options options = new Options();
    private boolean copyDefaults;

    public class Options {
        /** With true, save writes the defaults of the keys that were never set too. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public Options options() {
        return options;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /**
     * A number written as a quoted string gives 0 here, while Bukkit parses the string.
     */
    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    /**
     * A key is matched whole here, so "a.b" is not looked up inside a; Bukkit reads each dot in a
     * path as a step into a nested section.
     */
    private Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    /**
     * A missing file is skipped here and leaves the values empty, while Bukkit's load throws
     * FileNotFoundException.
     */
    public void load(File file) throws IOException {
        if (file.exists()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                values.putAll(read(in));
            }
        }
    }

    public void setDefaults(InputStream in) throws IOException {
        defaults.putAll(read(in));
    }

    private static Map<String, Object> read(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<String, Object> map = new Yaml().load(reader);
            return map == null ? new LinkedHashMap<>() : map;
        }
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        if (copyDefaults) {
            out.putAll(defaults);
        }
        out.putAll(values);
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new Yaml(dump).dump(out).getBytes(StandardCharsets.UTF_8));
    }
}
