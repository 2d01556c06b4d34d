// Stand-in for NeoForge's ServerLifecycleHooks.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * Sets the current server here, while NeoForge sets it earlier, when the server is about to
     * start.
     */
    public static void handleServerStarting(MinecraftServer server) {
        currentServer = server;
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    public static void handleServerStopped() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        currentServer = null;
    }
}
