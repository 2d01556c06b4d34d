/*
 * Declares the mod's settings with NeoForge's config spec builder in two sections, then copies
 * every value into plain static fields whenever the config loads or reloads, so tick-time code
 * reads fields instead of querying the spec. The builder must get its push, define and pop calls
 * in declaration order, which is why the static blocks sit between field groups: Java runs static
 * initializers top to bottom. While caching, it converts colour codes and parses the sound
 * identifier once. If a server is running, it then sets the vanilla sleeping-percentage game rule
 * on the server thread.
 */
package torvabex.solosleeper;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = SoloSleeper.MODID)
public class Config {
    /**
     * Shared by every static initializer below; SPEC is built only after the last pop, so it is
     * declared after all definitions.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    static {
        // Opens the first section; every value defined until the matching pop lands under it in
        // the config file.
        BUILDER.push("General Settings");
    }

    /**
     * Percent of players in a dimension, 0 to 100, who must be asleep before acceleration starts;
     * compared against the live sleeper ratio each check tick.
     */
    public static final ModConfigSpec.IntValue MIN_PLAYER_PERCENTAGE = BUILDER.defineInRange("minPlayerPercentage", 1, 0, 100);
    /**
     * Extra ticks per sleeping player; e.g. 3 sleepers times 10.0 gives 30 extra ticks per server
     * tick, before the maxAcceleration cap.
     */
    public static final ModConfigSpec.DoubleValue MULTIPLIER_PER_PLAYER = BUILDER.defineInRange("multiplierPerPlayer", 10.0, 1.0, 1000.0);
    /**
     * Overall speed cap; extra ticks are clamped to this minus one, so 100 allows at most 99 extra
     * ticks plus the normal tick.
     */
    public static final ModConfigSpec.IntValue MAX_ACCELERATION = BUILDER.defineInRange("maxAcceleration", 100, 1, 10000);
    /**
     * How often, in game ticks, sleepers are recounted; 5 means every fifth tick, while the stored
     * acceleration still applies on every tick.
     */
    public static final ModConfigSpec.IntValue TICK_INTERVAL = BUILDER.defineInRange("tickInterval", 5, 1, 100);

    // Skip Settings
    public static final ModConfigSpec.BooleanValue ALLOW_VANILLA_SKIP = BUILDER.define("allowVanillaSkip", false);
    /**
     * Only used when allowVanillaSkip is true, where it becomes the vanilla sleeping percentage
     * game rule.
     */
    public static final ModConfigSpec.IntValue SKIP_PERCENTAGE = BUILDER.defineInRange("skipPercentage", 50, 0, 100);

    public static final ModConfigSpec.BooleanValue ENABLE_PHANTOM_RESET = BUILDER.define("enablePhantomReset", true);
    public static final ModConfigSpec.BooleanValue ENABLE_PHANTOM_RESET_ONLY_FOR_SLEEPERS = BUILDER
            .comment("If true, the phantom reset (insomnia timer) will only apply to players who were sleeping.")
            .define("enablePhantomResetOnlyForSleepers", true);

    static {
        // Closes General Settings before opening Notifications; pushing without popping would nest
        // the second section inside the first.
        BUILDER.pop();
        BUILDER.push("Notifications");
    }

    public static final ModConfigSpec.BooleanValue DISPLAY_SLEEP_TITLE = BUILDER.define("displaySleepTitle", true);
    /**
     * The placeholders {sleeping}, {total} and {speed} are filled in per notification; & codes
     * become § colour codes when cached.
     */
    public static final ModConfigSpec.ConfigValue<String> TITLE_MESSAGE_TEMPLATE = BUILDER.define("titleMessageTemplate", "&e{sleeping}/{total} &7sleeping (Speed: &b{speed}&7)");
    public static final ModConfigSpec.ConfigValue<String> MORNING_MESSAGE = BUILDER.define("morningMessage", "&6☀ &eThe night passed quickly thanks to the sleepers !");
    public static final ModConfigSpec.BooleanValue ENABLE_MORNING_MESSAGE = BUILDER.define("enableMorningMessage", true);
    public static final ModConfigSpec.BooleanValue ENABLE_MORNING_SOUND = BUILDER.define("enableMorningSound", true);
    /**
     * Parsed once into cachedMorningSoundLocation; an unparsable id turns the sound off instead of
     * failing the load.
     */
    public static final ModConfigSpec.ConfigValue<String> MORNING_SOUND_ID = BUILDER.define("morningSoundId", "minecraft:block.bell.use");
    public static final ModConfigSpec.BooleanValue MORNING_SOUND_ONLY_FOR_SLEEPERS = BUILDER
            .comment("If true, the morning sound will only be played for players who were sleeping.")
            .define("morningSoundOnlyForSleepers", true);

    // Smooth Wake
    public static final ModConfigSpec.BooleanValue ENABLE_SMOOTH_WAKE = BUILDER.define("enableSmoothWake", true);
    public static final ModConfigSpec.BooleanValue SMOOTH_WAKE_ONLY_FOR_SLEEPERS = BUILDER
            .comment("If true, the smooth wake effect (blindness) will only be applied to players who were sleeping.")
            .define("smoothWakeOnlyForSleepers", true);
    public static final ModConfigSpec.BooleanValue HIDE_SLEEP_OVERLAY = BUILDER.define("hideSleepOverlay", true);

    // Fine-tuning
    public static final ModConfigSpec.BooleanValue TITLE_ONLY_FOR_SLEEPERS = BUILDER.define("titleOnlyForSleepers", false);
    /**
     * Title timings are in ticks and go straight into the titles animation packet.
     */
    public static final ModConfigSpec.IntValue TITLE_FADE_IN_TICKS = BUILDER.defineInRange("titleFadeInTicks", 10, 0, 100);
    public static final ModConfigSpec.IntValue TITLE_STAY_TICKS = BUILDER.defineInRange("titleStayTicks", 20, 0, 200);
    public static final ModConfigSpec.IntValue TITLE_FADE_OUT_TICKS = BUILDER.defineInRange("titleFadeOutTicks", 10, 0, 100);

    static {
        // Closes the last section; build follows, so a value defined after this line would land at
        // top level.
        BUILDER.pop();
    }

    /**
     * Registered by the mod constructor as a common config; gameplay code reads its values only
     * through the cached fields below.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Snapshot fields filled by cacheConfig; they hold Java defaults (0, false, null) until the
     * first load event fires.
     */
    public static int minPlayerPercentage;
    public static int maxAcceleration;
    public static int tickInterval;
    public static int skipPercentage; // Cache variable

    // Visual Cache
    public static int titleFadeInTicks;
    public static int titleStayTicks;
    public static int titleFadeOutTicks;

    public static double multiplierPerPlayer;
    public static boolean displaySleepTitle;
    public static boolean titleOnlyForSleepers;
    public static boolean allowVanillaSkip;
    public static boolean enablePhantomReset;
    public static boolean enablePhantomResetOnlyForSleepers;
    public static boolean enableMorningMessage;
    public static boolean enableMorningSound;
    public static boolean enableSmoothWake;
    public static boolean hideSleepOverlay;
    public static boolean smoothWakeOnlyForSleepers;
    public static boolean morningSoundOnlyForSleepers;

    public static String titleMessageTemplate;
    public static String morningMessage;
    public static String morningSoundId;
    /**
     * Null when the configured id cannot be parsed; morning handling checks for null before any
     * registry lookup.
     */
    public static Identifier cachedMorningSoundLocation;

    /**
     * Load and reload both take the same path, so edits to the file apply without a restart.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent.Loading event) {
        cacheConfig();
    }

    @SubscribeEvent
    static void onReload(final ModConfigEvent.Reloading event) {
        cacheConfig();
    }

    /**
     * Reads each spec value once; only the last step depends on order, since the game-rule update
     * needs allowVanillaSkip and skipPercentage already set.
     */
    private static void cacheConfig() {
        minPlayerPercentage = MIN_PLAYER_PERCENTAGE.get();
        multiplierPerPlayer = MULTIPLIER_PER_PLAYER.get();
        maxAcceleration = MAX_ACCELERATION.get();
        tickInterval = TICK_INTERVAL.get();

        allowVanillaSkip = ALLOW_VANILLA_SKIP.get();
        skipPercentage = SKIP_PERCENTAGE.get();

        enablePhantomReset = ENABLE_PHANTOM_RESET.get();
        enablePhantomResetOnlyForSleepers = ENABLE_PHANTOM_RESET_ONLY_FOR_SLEEPERS.get();

        displaySleepTitle = DISPLAY_SLEEP_TITLE.get();
        // Swaps every & for § so users can type colour codes; the placeholders are left intact.
        titleMessageTemplate = TITLE_MESSAGE_TEMPLATE.get().replace('&', '§');
        morningMessage = MORNING_MESSAGE.get().replace('&', '§');
        enableMorningMessage = ENABLE_MORNING_MESSAGE.get();
        titleOnlyForSleepers = TITLE_ONLY_FOR_SLEEPERS.get();

        titleFadeInTicks = TITLE_FADE_IN_TICKS.get();
        titleStayTicks = TITLE_STAY_TICKS.get();
        titleFadeOutTicks = TITLE_FADE_OUT_TICKS.get();

        enableMorningSound = ENABLE_MORNING_SOUND.get();
        morningSoundId = MORNING_SOUND_ID.get();
        enableSmoothWake = ENABLE_SMOOTH_WAKE.get();
        hideSleepOverlay = HIDE_SLEEP_OVERLAY.get();
        smoothWakeOnlyForSleepers = SMOOTH_WAKE_ONLY_FOR_SLEEPERS.get();
        morningSoundOnlyForSleepers = MORNING_SOUND_ONLY_FOR_SLEEPERS.get();

        // Identifier.parse throws on malformed input, and catching it keeps a bad config value
        // from aborting the load.
        try {
            cachedMorningSoundLocation = Identifier.parse(morningSoundId);
        } catch (Exception e) {
            cachedMorningSoundLocation = null;
        }

        // Null when no server is running; the server-starting handler in the mod class sets the
        // rule in that case.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            // The game rule is written inside a task handed to the server thread, not directly
            // from the config event.
            server.execute(() -> {
                // No percentage reaches 101, so vanilla skipping is off; e.g. allowVanillaSkip
                // true with 50 sets the rule to 50.
                int target = allowVanillaSkip ? skipPercentage : 101;
                server.overworld().getGameRules().set(GameRules.PLAYERS_SLEEPING_PERCENTAGE, target, server);
            });
        }
    }
}
