/*
 * Common base for the test classes. It keeps the game directory and the loaded container in
 * statics, writes the mod's common TOML file and reloads it in place, drives server ticks, reads
 * the overworld clock and players, posts GUI layer events, and stops any running server after each
 * test.
 */
package torvabex.solosleeper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import torvabex.solosleeper.example.SoloSleeperExample;

/** The mod's listeners and caches are static: each test class loads it once, in its own JVM. */
abstract class ModTest {
    /**
     * JUnit makes one directory for the class, shared by all its tests.
     */
    @TempDir
    static Path gameDir;
    static ModContainer mod;

    /** Writes the config file; a value not given is left to its default. */
    static void write(String general, String notifications) throws IOException {
        // Must match the name ModConfig builds, the mod id plus -common.toml, under the config
        // folder.
        Path file = gameDir.resolve("config/solosleeper-common.toml");
        Files.createDirectories(file.getParent());
        // Each call replaces the whole file, so values from an earlier call are gone and empty
        // strings leave every value at its default.
        Files.writeString(file, "[\"General Settings\"]\n" + general + "\n[Notifications]\n" + notifications + "\n");
    }

    static void configure(String general, String notifications) throws IOException {
        write(general, notifications);
        mod.configs().getFirst().reload();
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++)
            server.tick();
    }

    static long clock(MinecraftServer server) {
        return server.overworld().clockManager().getInstance(SoloSleeperExample.CLOCK).totalTicks();
    }

    static List<ServerPlayer> players(MinecraftServer server) {
        return server.overworld().players();
    }

    static boolean hidden(Identifier layer) {
        return NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer)).isCanceled();
    }

    @AfterEach
    void stopServer() {
        if (ServerLifecycleHooks.getCurrentServer() != null)
            ServerLifecycleHooks.getCurrentServer().stop();
    }
}
