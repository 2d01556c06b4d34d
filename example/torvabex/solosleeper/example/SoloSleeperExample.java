// Example host: loads the mod on a stand-in dedicated server and sleeps through one night.
package torvabex.solosleeper.example;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.WeatherData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

import torvabex.solosleeper.Config;
import torvabex.solosleeper.SoloSleeper;
import torvabex.solosleeper.events.ClientEvents;
import torvabex.solosleeper.events.ModEvents;

/**
 * The tests build their servers and run their nights through these methods too.
 */
public class SoloSleeperExample {
    /**
     * Keys both the overworld level and the clock that each level counts; ModTest.clock reads the
     * overworld's count by it.
     */
    public static final Identifier CLOCK = Identifier.parse("overworld");

    public static ModContainer loadMod(Dist dist, Path gameDir) throws Exception {
        // A subscriber joins a bus only if its @EventBusSubscriber lists dist, so ClientEvents is
        // skipped on DEDICATED_SERVER.
        return ModLoader.load(dist, gameDir, SoloSleeper.class, Config.class, ModEvents.class, ClientEvents.class);
    }

    public static MinecraftServer startServer(int players, int sleepers) {
        // The nether has no sky light but counts the same clock, so tests can see it keep the
        // plain rate.
        ServerLevel overworld = new ServerLevel(CLOCK, new DimensionType(true, Optional.of(CLOCK)));
        ServerLevel nether = new ServerLevel(Identifier.parse("the_nether"), new DimensionType(false, Optional.of(CLOCK)));
        // isDarkOutside counts 13000 to 22999 of each 24000 as night, so the night starts at once.
        overworld.clockManager().setTotalTicks(CLOCK, 13000);
        nether.clockManager().setTotalTicks(CLOCK, 13000);
        WeatherData weather = overworld.getWeatherData();
        weather.raining = weather.thundering = true;
        weather.setRainTime(12000);
        weather.setThunderTime(3000);
        for (int i = 0; i < players; i++) {
            ServerPlayer player = new ServerPlayer("Player" + (i + 1));
            // The first sleepers players, from Player1 onward, are in bed; more sleepers than
            // players puts everyone in bed.
            player.sleeping = i < sleepers;
            overworld.players().add(player);
        }
        MinecraftServer server = new MinecraftServer(overworld, nether);
        server.start();
        return server;
    }

    public static int sleepThroughNight(MinecraftServer server) {
        // The morning is handled on the first tick that finds the overworld light again.
        int ticks = 0;
        boolean dark = true;
        // The 24000 cap ends the loop if light never comes. Darkness is read before each tick, so
        // the count includes the tick that found light: with no speed-up, the check at clock 23000
        // is the 10001st, and 10001 is returned.
        while (dark && ticks < 24000) {
            dark = server.overworld().isDarkOutside();
            server.tick();
            ticks++;
        }
        return ticks;
    }

    public static void main(String[] args) throws Exception {
        loadMod(Dist.DEDICATED_SERVER, Path.of("run"));
        // Defaults to 4 players with 1 asleep; a non-numeric argument makes parseInt throw.
        MinecraftServer server = startServer(args.length > 0 ? Integer.parseInt(args[0]) : 4, args.length > 1 ? Integer.parseInt(args[1]) : 1);
        ServerLevel overworld = server.overworld();
        System.out.println("playersSleepingPercentage: " + overworld.getGameRules().get(GameRules.PLAYERS_SLEEPING_PERCENTAGE));
        System.out.println("The night took " + sleepThroughNight(server) + " ticks");
        for (ServerPlayer player : overworld.players())
            System.out.println(player.name + (player.sleeping ? " (in bed)" : "") + " received " + player.received);
        WeatherData weather = overworld.getWeatherData();
        System.out.println("Rain time left: " + weather.getRainTime() + ", thunder time left: " + weather.getThunderTime());
        server.stop();
    }
}
