// Stand-in for NeoForge's ServerTickEvent.
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.event.server.ServerLifecycleEvent;

public abstract class ServerTickEvent extends ServerLifecycleEvent {
    /**
     * Lacks NeoForge's time-left supplier and its hasTime().
     */
    protected ServerTickEvent(MinecraftServer server) {
        super(server);
    }

    public static class Post extends ServerTickEvent {
        public Post(MinecraftServer server) {
            super(server);
        }
    }
}
