// Stand-in of the Bukkit API for the stand-in server in stubs/: only what the plugin calls.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server scheduler");
        thread.setDaemon(true);
        return thread;
    });

    /** Runs this task after the delay, in ticks of 50 ms. */
    public void runTaskLater(Plugin plugin, long delay) {
        // Runs on this daemon thread, not Bukkit's main thread; the plugin is ignored.
        SCHEDULER.schedule(this, delay * 50, TimeUnit.MILLISECONDS);
    }
}
