// Stand-in of the Bukkit API for the stand-in server in stubs/: only what the plugin calls.
package org.bukkit.plugin;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class RegisteredListener {
    private final Class<? extends Event> event;
    private final Listener listener;
    private final EventPriority priority;
    private final EventExecutor executor;
    private final Plugin plugin;
    private final boolean ignoreCancelled;

    public RegisteredListener(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        this.event = event;
        this.listener = listener;
        this.priority = priority;
        this.executor = executor;
        this.plugin = plugin;
        this.ignoreCancelled = ignoreCancelled;
    }

    public Listener getListener() {
        return listener;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public EventPriority getPriority() {
        return priority;
    }

    public void callEvent(Event event) throws EventException {
        // The class check exists only because HandlerList mixes all events; Bukkit's callEvent
        // tests cancellation alone.
        if (!this.event.isInstance(event)
                || ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
            return;
        }
        executor.execute(listener, event);
    }
}
