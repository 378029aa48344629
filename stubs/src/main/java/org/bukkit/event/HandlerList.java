// Stand-in of the Bukkit API for the stand-in server in stubs/: only what the plugin calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/** All registered listeners of the stand-in server, whatever their event. */
public class HandlerList {
    /**
     * Bukkit keeps one list per event class; here RegisteredListener.callEvent must skip events of
     * other classes.
     */
    private static final List<RegisteredListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void register(RegisteredListener listener) {
        LISTENERS.add(listener);
    }

    /** The registered listeners, lowest priority first. */
    public static List<RegisteredListener> getRegisteredListeners() {
        List<RegisteredListener> sorted = new ArrayList<>(LISTENERS);
        sorted.sort(Comparator.comparing(RegisteredListener::getPriority));
        return sorted;
    }

    public static void unregisterAll(Listener listener) {
        LISTENERS.removeIf(registered -> registered.getListener() == listener);
    }

    public static void unregisterAll(Plugin plugin) {
        LISTENERS.removeIf(registered -> registered.getPlugin() == plugin);
    }

    public static void unregisterAll() {
        LISTENERS.clear();
    }
}
