// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.WeatherData;

public class ServerLevel extends Level {
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final WeatherData weatherData = new WeatherData();
    private final GameRules gameRules = new GameRules();
    private long gameTime;

    public ServerLevel(Identifier dimension, DimensionType dimensionType) {
        this.dimension = new ResourceKey<>(dimension);
        this.dimensionType = dimensionType;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public long getGameTime() {
        return gameTime;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    public boolean isRaining() {
        return weatherData.raining;
    }

    public boolean isThundering() {
        return weatherData.thundering;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public boolean isDarkOutside() {
        return dimensionType.defaultClock().map(clock -> clockManager.getInstance(clock).totalTicks() % 24000)
                .filter(time -> time >= 13000 && time < 23000).isPresent();
    }

    /**
     * Only game time and the default clock move; weather counters do not run down here, unlike
     * Minecraft.
     */
    public void tick() {
        gameTime++;
        dimensionType.defaultClock().ifPresent(clock -> clockManager.setTotalTicks(clock, clockManager.getInstance(clock).totalTicks() + 1));
    }
}
