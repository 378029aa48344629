package com.welvinia.commanddoesnotexist.events;

import com.welvinia.commanddoesnotexist.lib.bukkit.reflect.Reflector;
import com.welvinia.commanddoesnotexist.lib.check.Checks;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;

public class ListenerRegistry {
    private static final String[] STRINGS;

    // Decodes the packed string table used by this class.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "\u0008\u001a\u0065\u0076\u000b\u0068\u0008\u0036\u0053\u007b\u0063\u0017\u0026\u0003\u002b\u0007\u0036\u0060\u000b\u0026\u0003\u0031\u001f\u007a\u001c\u0064\u0001\u0073\u0064\u000b\u0074\u001e\u0064\u0007\u0079\"\u000f\u0026\u0000\u002d\u0000\u0065\u006b\u0000\u0061\u004d\u0027\u001f\u0077\u0071\u001d\u0026\u0045\u0001\u006d";
        int packedLength = "\u0008\u001a\u0065\u0076\u000b\u0068\u0008\u0036\u0053\u007b\u0063\u0017\u0026\u0003\u002b\u0007\u0036\u0060\u000b\u0026\u0003\u0031\u001f\u007a\u001c\u0064\u0001\u0073\u0064\u000b\u0074\u001e\u0064\u0007\u0079\"\u000f\u0026\u0000\u002d\u0000\u0065\u006b\u0000\u0061\u004d\u0027\u001f\u0077\u0071\u001d\u0026\u0045\u0001\u006d"
                .length();
        char chunkLength = '\u0018';
        int offset = -1;
        outer: while(true) {
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while(true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int pending;
                if(charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while(true) {
                    if(pending != 0) {
                        if((limit = limit) <= index) {
                            String value = new String(buffer).intern();
                            int end = limit;
                            switch(currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "\u0007\u001c\u0063\u006e\n\u0026\u0003\u002b\u0007\u0036\u0070\u000b\u0061\u0004\u0037\u0007\u0073\u0070\u004e\u0072\u0005\u0021\u0053\u007a\u006b\u001d\u0072\u0008\u002a\u0016\u0064\"\u0001\u0060\u004d\u0016\u0014\u001f\u0063\u0065\u0007\u0068\u004d\u0029\u0012\u006f\"\u0000\u0069\u0019\u0064\u0011\u0073\"\u0000\u0073\u0001\u0028\u0028\u002b\u0001\u0071\u002c\u000c\u0073\u0006\u002f\u001a\u0062\u002c\u001e\u006a\u0018\u0023\u001a\u0078\u002c\u0004\u0067\u001b\u0025\u005d\u0046\u006e\u001b\u0061\u0004\u002a\u0030\u007a\u0063\u001d\u0075\u0021\u002b\u0012\u0072\u0067\u001c\u0004\u0064\u001c\u0070\"\u0002\u007e\u0053\u0023\u0064\u0010\u0077\u006c\u0000\u0069\u0019\u0064\u0001\u0073\u0065\u0007\u0075\u0019\u0021\u0001\u0036\u0076\u0006\u0063\u004d\u0021\u0005\u0073\u006c\u001a\u0026\u0005\u0025\u001d\u0072\u006e\u000b\u0074\u004d";
                                    packedLength = "\u0007\u001c\u0063\u006e\n\u0026\u0003\u002b\u0007\u0036\u0070\u000b\u0061\u0004\u0037\u0007\u0073\u0070\u004e\u0072\u0005\u0021\u0053\u007a\u006b\u001d\u0072\u0008\u002a\u0016\u0064\"\u0001\u0060\u004d\u0016\u0014\u001f\u0063\u0065\u0007\u0068\u004d\u0029\u0012\u006f\"\u0000\u0069\u0019\u0064\u0011\u0073\"\u0000\u0073\u0001\u0028\u0028\u002b\u0001\u0071\u002c\u000c\u0073\u0006\u002f\u001a\u0062\u002c\u001e\u006a\u0018\u0023\u001a\u0078\u002c\u0004\u0067\u001b\u0025\u005d\u0046\u006e\u001b\u0061\u0004\u002a\u0030\u007a\u0063\u001d\u0075\u0021\u002b\u0012\u0072\u0067\u001c\u0004\u0064\u001c\u0070\"\u0002\u007e\u0053\u0023\u0064\u0010\u0077\u006c\u0000\u0069\u0019\u0064\u0001\u0073\u0065\u0007\u0075\u0019\u0021\u0001\u0036\u0076\u0006\u0063\u004d\u0021\u0005\u0073\u006c\u001a\u0026\u0005\u0025\u001d\u0072\u006e\u000b\u0074\u004d"
                                            .length();
                                    chunkLength = '#';
                                    offset = -1;
                                    break;
                            }
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    char[] target = buffer;
                    int position = index;
                    while(true) {
                        char ch = target[position];
                        int key;
                        switch(index % 7) {
                            case 0:
                                key = 68;
                                break;
                            case 1:
                                key = 115;
                                break;
                            case 2:
                                key = 22;
                                break;
                            case 3:
                                key = 2;
                                break;
                            case 4:
                                key = 110;
                                break;
                            case 5:
                                key = 6;
                                break;
                            default:
                                key = 109;
                                break;
                        }
                        target[position] = (char) (ch ^ key);
                        index++;
                        if((limit = limit) != 0) {
                            pending = 1;
                            break;
                        }
                        target = buffer;
                        position = limit;
                    }
                }
            }
        }
    }

    /**
     * Return the Event parameter types of all methods declared by the class.
     *
     * @param clazz The class to inspect.
     *
     * @return A list of the event types used by the class, or an empty list if none.
     */
    public static List<Class<?>> getEventTypes(Class<?> clazz) {
        List<Class<?>> classes = new ArrayList<>();

        for(Method method : clazz.getDeclaredMethods()) {
            for(Class<?> c : method.getParameterTypes()) {
                if(Event.class.isAssignableFrom(c)) {
                    classes.add(c);
                }
            }
        }
        return classes;
    }

    /**
     * Unregister this listener from all events.
     *
     * @param listener The listener to unregister.
     */
    public static void unregister(Listener listener) {
        HandlerList.unregisterAll(listener);
    }

    /**
     * Register all events from the given listener.
     *
     * @param listener The listener to register.
     * @param plugin   The plugin to register this listener as.
     * @param priorities Optional priorities, looked up by the PriorityKey of a
     *                   method, that override the EventHandler priority.
     *
     * @return False if the listener's methods could not be read, otherwise true.
     */
    public static boolean registerListener(
                      Listener listener,
                      Plugin plugin,
                      Map<String, EventPriority> priorities
    ) {
        Checks.notNull(plugin, STRINGS[4]);
        Checks.notNull(listener, STRINGS[0]);

        PluginManager pluginManager = Bukkit.getPluginManager();

        // collect both the public and the declared methods of the listener
        Set<Method> methods;
        try {
            Method[] publicMethods = listener.getClass().getMethods();
            Method[] privateMethods = listener.getClass().getDeclaredMethods();

            methods = new HashSet<>(
                    publicMethods.length + privateMethods.length, 1.0f);

            methods.addAll(Arrays.asList(publicMethods));
            methods.addAll(Arrays.asList(privateMethods));

        } catch(NoClassDefFoundError e) {
            // The listener refers to a class that cannot be loaded,
            // so complain about the listener class, then return.
            plugin.getLogger().severe(
                    STRINGS[3]
                    + plugin.getDescription().getFullName()
                    + STRINGS[7] + listener.getClass()
                    + STRINGS[1] + e.getMessage()
                    + STRINGS[2]);

            return false;
        }

        for(Method method : methods) {
            // Lets make sure this method is not a bridge or synthetic method.
            Class<?> c;
            if(method.isBridge()) {
                continue;
            }
            if(method.isSynthetic()) {
                continue;
            }
            // Does method have an EventHandler?
            EventHandler eventHandler =
                    method.getAnnotation(EventHandler.class);

            if(eventHandler == null) {
                continue;
            }

            // Have we overriden the Priority?
            EventPriority priority = eventHandler.priority();

            PriorityKey priorityKey =
                    method.getAnnotation(PriorityKey.class);

            if(priorityKey != null && priorities != null) {
                if(priorities.containsKey(priorityKey.key())) {
                    try {
                        priority = priorities.get(priorityKey.key());

                    } catch(Throwable ignore) {
                    }
                }
            }

            if(method.getParameterTypes().length != 1) {
                // not a valid event method as it does not take exactly one parameter.
                plugin.getLogger().severe(plugin.getDescription().getFullName()
                        + STRINGS[8] + method.toGenericString()
                        + STRINGS[6] + listener.getClass());
                continue;
            }

            c = method.getParameterTypes()[0];

            if(!Event.class.isAssignableFrom(c)) {
                // not a valid event registry as it is not an event.
                plugin.getLogger().severe(plugin.getDescription().getFullName()
                        + STRINGS[8] + method.toGenericString()
                        + STRINGS[6] + listener.getClass());
                continue;
            }

            Class<? extends Event> eventClass =
                    c.asSubclass(Event.class);

            Reflector.nmsClass(
                    JavaPluginLoader.class,
                    STRINGS[5],
                    true
            );

            method.setAccessible(true);

            // Wrap the handler method in an executor that only invokes it for matching event types.
            EventExecutor eventExecutor = (listener1, event) -> {
                try {
                    if(eventClass.isAssignableFrom(event.getClass()))
                        method.invoke(listener1, event);
                } catch(Throwable t) {
                    throw new EventException(t.getCause());
                }
            };

            pluginManager.registerEvent(eventClass, listener,
                    priority, eventExecutor,
                    plugin, eventHandler.ignoreCancelled()
            );
        }

        return true;
    }
}
