// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final List<ServerLevel> levels;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(ServerLevel... levels) {
        this.levels = List.of(levels);
    }

    public ServerLevel overworld() {
        return levels.getFirst();
    }

    public List<ServerLevel> getAllLevels() {
        return levels;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void start() {
        ServerLifecycleHooks.handleServerStarting(this);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null;)
            task.run();
        levels.forEach(ServerLevel::tick);
        // Only Post is posted; NeoForge also posts ServerTickEvent.Pre before each server tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stop() {
        ServerLifecycleHooks.handleServerStopped();
    }
}
