/*
 * Loads the mod once as a client from a config file written first. It then checks that the file's
 * values reach the sleeping gamerule, the speed subtitle and the morning message, that the mod
 * offers a config screen, and that a reload switches overlay hiding.
 */
package torvabex.solosleeper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import torvabex.solosleeper.example.SoloSleeperExample;

class ClientTest extends ModTest {
    static final String GENERAL = "multiplierPerPlayer = 20.0\nallowVanillaSkip = true\nskipPercentage = 30";
    /**
     * A lone & also becomes §, and the sound id is not a valid identifier.
     */
    static final String NOTIFICATIONS = "morningMessage = \"&aGood & morning\"\nmorningSoundId = \"Not A Sound!\"";

    @BeforeAll
    static void load() throws Exception {
        write(GENERAL, NOTIFICATIONS);
        // Must follow write so that the load reads this file.
        mod = SoloSleeperExample.loadMod(Dist.CLIENT, gameDir);
    }

    @Test
    void theFileReachesTheModAndTheServerStartAndABadSoundIdOnlyDropsTheSound() {
        MinecraftServer server = SoloSleeperExample.startServer(4, 1);
        assertEquals(30, server.overworld().getGameRules().get(GameRules.PLAYERS_SLEEPING_PERCENTAGE));
        SoloSleeperExample.sleepThroughNight(server);
        List<Object> received = players(server).getFirst().received;
        // Index 2 is the subtitle, after the animation and title packets; one sleeper at
        // multiplier 20 is expected to show as 21x.
        assertEquals(new ClientboundSetSubtitleTextPacket(Component.literal("§e1/4 §7sleeping (Speed: §b21x§7)")), received.get(2));
        // The title packets fill indices 0 to 2, and the stat reset and blindness fill 3 and 4, so
        // a list from 5 holding just the message shows the sound was dropped.
        assertEquals(List.of(Component.literal("§aGood § morning")), received.subList(5, received.size()));
    }

    @Test
    void theModListGetsAConfigScreenForTheMod() {
        Screen screen = mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, new Screen());
        assertSame(mod, ((ConfigurationScreen) screen).container);
    }

    @Test
    void hideSleepOverlayHidesTheSleepOverlayAlone() throws Exception {
        assertTrue(hidden(VanillaGuiLayers.SLEEP_OVERLAY));
        assertFalse(hidden(Identifier.parse("hotbar")));
        // Rewrites the file with the flag off and reloads it in place.
        configure(GENERAL, NOTIFICATIONS + "\nhideSleepOverlay = false");
        assertFalse(hidden(VanillaGuiLayers.SLEEP_OVERLAY));
    }
}
