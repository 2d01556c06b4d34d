/*
 * Speeds up night in each sky-lit dimension while enough players sleep: every server tick it adds
 * extra ticks to the dimension's clock and shortens rain and thunder by the same amount. A
 * per-dimension SleepState holds the current extra tick count, the last sleeper count, whether
 * acceleration ran and who slept this night. It is made on demand and cleared when the server
 * stops. At night sleepers are recounted every tickInterval ticks and the stored rate is applied
 * on every tick; the first daylight tick after acceleration runs the morning effects and resets
 * the state.
 */
package torvabex.solosleeper.events;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.WeatherData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import torvabex.solosleeper.Config;
import torvabex.solosleeper.SoloSleeper;

@EventBusSubscriber(modid = SoloSleeper.MODID)
public class ModEvents {

    /**
     * Mutable per-dimension night state, touched only from the server tick handler.
     */
    private static class SleepState {
        long currentExtraTicks = 0;
        /**
         * Previous sleeper count; a title is sent only when the count rises above it, not on every
         * check tick.
         */
        int lastSleepingCount = 0;
        /**
         * Set once acceleration runs, so the first daylight tick runs handleMorning even if extra
         * ticks have since dropped to zero.
         */
        boolean wasAccelerating = false;
        /**
         * UUIDs of everyone seen asleep this night, so morning effects also reach players who
         * already got up.
         */
        final Set<UUID> sleepersThisNight = new HashSet<>();
    }

    /**
     * Keyed by dimension so each sky-lit dimension tracks its own night.
     */
    private static final Map<ResourceKey<Level>, SleepState> dimensionStates = new ConcurrentHashMap<>();

    private static SleepState getState(ServerLevel level) {
        return dimensionStates.computeIfAbsent(level.dimension(), k -> new SleepState());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        dimensionStates.clear();
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        for (ServerLevel level : event.getServer().getAllLevels()) {
            // Empty dimensions and those without skylight, such as the Nether, are skipped and
            // their state is left as it was.
            if (level.players().isEmpty() || !level.dimensionType().hasSkyLight())
                continue;

            SleepState state = getState(level);

            // 1. Day Detection: Immediate Morning Trigger
            if (!level.isDarkOutside()) {
                // FORCE RUN if we were accelerating, regardless of current extra ticks.
                if (state.wasAccelerating) {
                    handleMorning(level, state);
                } else {
                    // Plain daytime with no acceleration: clear leftovers so this night's sleepers
                    // don't carry into the next.
                    state.currentExtraTicks = 0;
                    state.sleepersThisNight.clear();
                }
                continue;
            }

            // 2. Night Logic
            boolean isCheckTick = Config.tickInterval <= 1 || level.getGameTime() % Config.tickInterval == 0;

            // Check ticks fall on multiples of tickInterval in game time; e.g. interval 5 recounts
            // at 100, 105, 110, and the rate from the last count is applied in between.
            if (isCheckTick) {
                updateState(level, state);
            }

            // Zero means nobody sleeps or a threshold was missed; the clock then runs at normal
            // speed.
            if (state.currentExtraTicks > 0) {
                applyAcceleration(level, state);
            }
        }
    }

    /**
     * Counts players and sleepers, then sets currentExtraTicks or zeroes it according to the
     * thresholds; the vanilla skip check comes before the mod's minimum.
     */
    private static void updateState(ServerLevel level, SleepState state) {
        int sleeping = 0;
        int total = 0;

        for (ServerPlayer player : level.players()) {
            total++;
            if (player.isSleeping()) {
                sleeping++;
                state.sleepersThisNight.add(player.getUUID());
            }
        }

        // With nobody asleep, acceleration stops and the count resets, so the next sleeper shows a
        // title again.
        if (total == 0 || sleeping == 0) {
            state.currentExtraTicks = 0;
            state.lastSleepingCount = 0;
            return;
        }

        // e.g. 1 of 4 asleep gives 25.0.
        double percent = ((double) sleeping / total) * 100.0;

        // Logic to respect Vanilla Skip if enabled
        if (Config.allowVanillaSkip && percent >= Config.skipPercentage) {
            // Vanilla skip handles this night, so no extra ticks are added on top; e.g. 2 of 4
            // asleep with skipPercentage 50 ends here.
            state.currentExtraTicks = 0;
            state.lastSleepingCount = sleeping;
            return;
        }

        // Our logic (Solo Sleeper threshold)
        if (percent < Config.minPlayerPercentage) {
            // Below the mod's minimum, e.g. 1 of 4 (25%) with minPlayerPercentage 30, no extra
            // ticks are added.
            state.currentExtraTicks = 0;
            state.lastSleepingCount = sleeping;
            return;
        }

        // e.g. 3 sleepers at multiplier 10.0 give 30, capped at maxAcceleration - 1 = 99; the cast
        // drops fractions, so 1 sleeper at 1.5 gives 1.
        state.currentExtraTicks = Math.min((long) (sleeping * Config.multiplierPerPlayer),
                Config.maxAcceleration - 1);

        if (Config.displaySleepTitle && sleeping > state.lastSleepingCount) {
            List<ServerPlayer> targets = new ArrayList<>();
            for (ServerPlayer player : level.players()) {
                if (Config.titleOnlyForSleepers && !player.isSleeping())
                    continue;
                targets.add(player);
            }
            // The speed shown counts the normal tick too, e.g. 30 extra ticks shows 31x.
            broadcastNotification(targets, sleeping, total, state.currentExtraTicks + 1);
        }

        state.lastSleepingCount = sleeping;

        // Cleared only in handleMorning, so one accelerated check is enough to get morning
        // effects.
        if (state.currentExtraTicks > 0) {
            state.wasAccelerating = true;
        }
    }

    private static void applyAcceleration(ServerLevel level, SleepState state) {
        // Dimensions without a default clock get no time advance, though their weather is still
        // shortened.
        level.dimensionType().defaultClock().ifPresent(clockHolder -> {
            ServerClockManager clockManager = level.clockManager();
            // Extra ticks come on top of the normal tick that already moved the clock.
            long currentTime = clockManager.getInstance(clockHolder).totalTicks();
            clockManager.setTotalTicks(clockHolder, currentTime + state.currentExtraTicks);
        });

        // Rain and thunder timers drop by the same ticks, floored at zero, so weather runs out
        // along with the shortened night.
        if (level.getWeatherData() instanceof WeatherData data) {
            if (level.isRaining())
                data.setRainTime(Math.max(0, data.getRainTime() - (int) state.currentExtraTicks));
            if (level.isThundering())
                data.setThunderTime(Math.max(0, data.getThunderTime() - (int) state.currentExtraTicks));
        }
    }

    /**
     * Sends an empty title with the message as subtitle, the animation packet first so the timings
     * apply to this title.
     */
    private static void broadcastNotification(List<ServerPlayer> players, int sleeping, int total, long speed) {
        String msg = Config.titleMessageTemplate
                .replace("{sleeping}", String.valueOf(sleeping))
                .replace("{total}", String.valueOf(total))
                .replace("{speed}", speed + "x");

        ClientboundSetTitlesAnimationPacket anim = new ClientboundSetTitlesAnimationPacket(Config.titleFadeInTicks,
                Config.titleStayTicks, Config.titleFadeOutTicks);
        ClientboundSetTitleTextPacket title = new ClientboundSetTitleTextPacket(Component.empty());
        ClientboundSetSubtitleTextPacket sub = new ClientboundSetSubtitleTextPacket(Component.literal(msg));

        for (ServerPlayer p : players) {
            p.connection.send(anim);
            p.connection.send(title);
            p.connection.send(sub);
        }
    }

    /**
     * Applies wake-up effects to each player in the dimension, each effect optionally limited to
     * this night's sleepers, then resets the state for the next night.
     */
    private static void handleMorning(ServerLevel level, SleepState state) {
        // Build the message component once instead of on every loop iteration
        boolean hasMsg = !Config.morningMessage.isEmpty();
        Component morningCmp = hasMsg ? Component.literal(Config.morningMessage) : null;

        // Stays null when the id was unparsable or names no registered sound, so the sound is
        // skipped.
        SoundEvent morningSound = null;
        if (Config.cachedMorningSoundLocation != null) {
            morningSound = BuiltInRegistries.SOUND_EVENT.get(Config.cachedMorningSoundLocation)
                    .map(Holder.Reference::value)
                    .orElse(null);
        }

        for (ServerPlayer player : level.players()) {
            // Players still in bed at dawn count too, in case they lay down after the last check
            // tick.
            boolean wasSleeper = state.sleepersThisNight.contains(player.getUUID()) || player.isSleeping();

            if (Config.enablePhantomReset) {
                if (!Config.enablePhantomResetOnlyForSleepers || wasSleeper) {
                    player.resetStat(Stats.CUSTOM.get(Stats.TIME_SINCE_REST));
                }
            }

            if (Config.enableSmoothWake) {
                if (!Config.smoothWakeOnlyForSleepers || wasSleeper) {
                    // 30 ticks (1.5s), no particles
                    player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0, false, false));
                }
            }

            // The morning message goes to every player, sleeper or not.
            if (hasMsg && Config.enableMorningMessage) {
                player.sendSystemMessage(morningCmp);
            }

            if (Config.enableMorningSound && morningSound != null) {
                if (!Config.morningSoundOnlyForSleepers || wasSleeper) {
                    player.playNotifySound(morningSound, SoundSource.AMBIENT, 1.0f, 1.0f);
                }
            }
        }

        // Clearing wasAccelerating makes the morning effects run once per morning.
        state.wasAccelerating = false;
        state.currentExtraTicks = 0;
        state.lastSleepingCount = 0;
        state.sleepersThisNight.clear();
    }
}
