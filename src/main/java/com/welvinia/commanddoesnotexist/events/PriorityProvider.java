/*
 * Exposes a map from key strings to event priorities, the same shape registerListener accepts for
 * PriorityKey overrides.
 */
package com.welvinia.commanddoesnotexist.events;

import java.util.Map;

import org.bukkit.event.EventPriority;

public interface PriorityProvider {
    Map<String, EventPriority> getPriorities();

    Map<String, EventPriority> putPriority(String key, EventPriority p);
    Map<String, EventPriority> removePriority(String key);
}
