// Stand-in for Bukkit's scheduler: a task handed to runTask runs on the server's main thread at the
// next tick, which the stand-in server takes after each typed line.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** May be called from any thread; an exception in the task is logged to its plugin. */
    public void runTask(JavaPlugin plugin, Runnable task) {
        tasks.add(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                plugin.getLogger().log(Level.WARNING, "A task generated an exception", e);
            }
        });
    }

    /** Runs the tasks handed in so far, on the calling thread, which is the main thread. */
    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }
}
