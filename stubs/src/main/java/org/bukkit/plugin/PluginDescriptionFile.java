// Stand-in of the Bukkit API for the stand-in server in stubs/: only what the plugin calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** The contents of a plugin.yml. */
public final class PluginDescriptionFile {
    private final Map<String, Object> values;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> permissions = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        values = new Yaml().load(stream);
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) values.get("commands");
        if (declared != null) {
            declared.forEach((name, command) -> {
                Map<String, Object> entry = new LinkedHashMap<>(command == null ? Map.of() : command);
                Object aliases = entry.get("aliases");
                if (aliases instanceof String) {
                    entry.put("aliases", new ArrayList<>(List.of((String) aliases)));
                }
                commands.put(name, entry);
            });
        }
        Map<String, Map<String, Object>> nodes = (Map<String, Map<String, Object>>) values.get("permissions");
        if (nodes != null) {
            permissions.putAll(nodes);
        }
    }

    public String getName() {
        // A missing name, version or main gives the text null here; Bukkit throws
        // InvalidDescriptionException instead.
        return String.valueOf(values.get("name"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    /** Each command with its settings; its aliases are a list. */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    /** Each permission node with its settings, such as its default. */
    public Map<String, Map<String, Object>> getPermissions() {
        return permissions;
    }
}
