/*
 * Runs the night logic on dedicated servers, with the config reset to defaults before each test.
 * Each test checks the clock, the weather counters, the sleeping gamerule and what each player
 * received. By default, the expected numbers fit sleepers being counted on every fifth tick, with
 * each counted sleeper adding 10 extra clock ticks per tick.
 */
package torvabex.solosleeper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torvabex.solosleeper.example.SoloSleeperExample.sleepThroughNight;
import static torvabex.solosleeper.example.SoloSleeperExample.startServer;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import torvabex.solosleeper.example.SoloSleeperExample;

class NightTest extends ModTest {
    @BeforeAll
    static void load() throws Exception {
        mod = SoloSleeperExample.loadMod(Dist.DEDICATED_SERVER, gameDir);
    }

    @BeforeEach
    void defaults() throws Exception {
        // Empty sections put every value back to its default, undoing the previous test's
        // configure.
        configure("", "");
    }

    /**
     * Returns the clock ticks gained beyond one per tick, so 0 means no speed-up. Stopping the
     * server lets the next call start fresh.
     */
    static long extraTicks(int players, int sleepers, int ticks) {
        MinecraftServer server = startServer(players, sleepers);
        tick(server, ticks);
        server.stop();
        return clock(server) - 13000 - ticks;
    }

    static List<Integer> received(MinecraftServer server) {
        return players(server).stream().map(player -> player.received.size()).toList();
    }

    @Test
    void theServerStartSetsTheSleepingPercentageAndAReloadFromTheNextTick() throws Exception {
        MinecraftServer server = startServer(4, 1);
        configure("allowVanillaSkip = true\nskipPercentage = 75\nmultiplierPerPlayer = 3.0", "");
        GameRules rules = server.overworld().getGameRules();
        // Still 101 from the start, when vanilla skip was off; the reload applies on a later tick.
        assertEquals(101, rules.get(GameRules.PLAYERS_SLEEPING_PERCENTAGE));
        tick(server, 5);
        assertEquals(75, rules.get(GameRules.PLAYERS_SLEEPING_PERCENTAGE));
        // Five plain ticks, plus 3 on the fifth tick from one sleeper at multiplier 3.
        assertEquals(13000 + 5 + 3, clock(server));
    }

    @Test
    void sleepersSpeedUpTheNightAndTheWeatherUnderASky() {
        MinecraftServer server = startServer(4, 1);
        ServerLevel nether = server.getAllLevels().get(1);
        ServerPlayer netherSleeper = new ServerPlayer("Sleeper");
        netherSleeper.sleeping = true;
        nether.players().add(netherSleeper);
        tick(server, 10);
        // Ticks 5 through 10 each add 10 extra ticks for the one sleeper: 6 times 10 is 60.
        assertEquals(13000 + 10 + 6 * 10, clock(server));
        assertEquals(12000 - 60, server.overworld().getWeatherData().getRainTime());
        assertEquals(3000 - 60, server.overworld().getWeatherData().getThunderTime());
        // The nether has no sky light, so its clock keeps the plain rate and its sleeper gets
        // nothing.
        assertEquals(13010, nether.clockManager().getInstance(SoloSleeperExample.CLOCK).totalTicks());
        assertEquals(List.of(), netherSleeper.received);
    }

    @Test
    void everyPlayerSeesTheSleepersCountAndSpeed() {
        MinecraftServer server = startServer(4, 1);
        tick(server, 5);
        for (ServerPlayer player : players(server)) {
            // Every player, not just the sleeper, gets the animation, an empty title and the count
            // subtitle.
            assertEquals(List.of(new ClientboundSetTitlesAnimationPacket(10, 20, 10), new ClientboundSetTitleTextPacket(Component.empty()),
                    new ClientboundSetSubtitleTextPacket(Component.literal("§e1/4 §7sleeping (Speed: §b11x§7)"))), player.received);
        }
    }

    @Test
    void morningWakesTheSleepersOnceAndGreetsEveryone() throws Exception {
        configure("", "displaySleepTitle = false");
        MinecraftServer server = startServer(4, 1);
        sleepThroughNight(server);
        // Ten more ticks after morning must add nothing, so the morning runs only once.
        tick(server, 10);
        Component message = Component.literal("§6☀ §eThe night passed quickly thanks to the sleepers !");
        // The sleeper gets the rest stat reset, 30 ticks of blindness, the message and the sound;
        // the title is off.
        assertEquals(List.of("custom:minecraft:time_since_rest", new MobEffectInstance(MobEffects.BLINDNESS, 30, 0, false, false), message,
                new SoundEvent(Config.cachedMorningSoundLocation)), players(server).getFirst().received);
        assertEquals(List.of(message), players(server).get(1).received);
        assertEquals(0, server.overworld().getWeatherData().getThunderTime());
    }

    @Test
    void stoppingTheServerForgetsTheNight() {
        MinecraftServer first = startServer(1, 1);
        tick(first, 5);
        first.stop();
        MinecraftServer second = startServer(1, 1);
        tick(second, 5);
        // The title comes only on a rise in sleepers, so 3 packets here show the first server's
        // count was not kept.
        assertEquals(List.of(3), received(second));
    }

    @Test
    void theShareOfSleepersMustReachMinPlayerPercentageAndStayBelowVanillaSkip() throws Exception {
        configure("minPlayerPercentage = 50", "");
        // Needs 50%: 1 of 4 adds nothing, while 2 of 4 add 20 on the fifth tick.
        assertEquals(0, extraTicks(4, 1, 5));
        assertEquals(20, extraTicks(4, 2, 5));
        configure("allowVanillaSkip = true\nskipPercentage = 50", "");
        // With vanilla skip at 50%, 2 of 4 is left to vanilla, while 1 of 4 still adds 10.
        assertEquals(0, extraTicks(4, 2, 5));
        assertEquals(10, extraTicks(4, 1, 5));
    }

    @Test
    void sleepersAreCountedEveryTickIntervalAndTheSpeedIsCapped() throws Exception {
        // Four ticks end before the first count, which comes on the fifth tick.
        assertEquals(0, extraTicks(4, 1, 4));
        configure("tickInterval = 2\nmaxAcceleration = 5", "");
        // Counting every 2 ticks with a 5x cap gives 4 extra on each of ticks 2, 3 and 4, which is
        // 12.
        assertEquals(12, extraTicks(4, 1, 4));
    }

    @Test
    void theTitleComesOnARiseOnlyAndCanBeKeptToSleepers() throws Exception {
        configure("", "titleOnlyForSleepers = true");
        MinecraftServer server = startServer(4, 1);
        tick(server, 5);
        players(server).get(1).sleeping = true;
        tick(server, 10);
        // Player1 gets 3 at tick 5 and 3 more at tick 10, when Player2 going to bed lifts the
        // count to 2 and Player2 gets 3; there is no rise at tick 15, and non-sleepers get
        // nothing.
        assertEquals(List.of(6, 3, 0, 0), received(server));
    }

    @Test
    void theMorningOptionsReachEveryoneOrNoOne() throws Exception {
        configure("enablePhantomResetOnlyForSleepers = false", "smoothWakeOnlyForSleepers = false\nmorningSoundOnlyForSleepers = false");
        MinecraftServer server = startServer(4, 1);
        sleepThroughNight(server);
        server.stop();
        // Each player gets the 3 title packets plus the stat reset, blindness, message and sound,
        // which is 7.
        assertEquals(List.of(7, 7, 7, 7), received(server));
        configure("enablePhantomReset = false", "enableSmoothWake = false\nenableMorningMessage = false\nenableMorningSound = false");
        server = startServer(4, 1);
        sleepThroughNight(server);
        // With every morning option off, only the 3 title packets arrive.
        assertEquals(List.of(3, 3, 3, 3), received(server));
    }

    @Test
    void aDedicatedServerHasNoClientParts() {
        assertTrue(mod.getCustomExtension(IConfigScreenFactory.class).isEmpty());
        assertFalse(hidden(VanillaGuiLayers.SLEEP_OVERLAY));
    }
}
