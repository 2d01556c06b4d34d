/*
 * Entry point built by the mod loader: it registers itself on the game event bus, registers the
 * common config spec and, on the client only, adds the built-in config screen. When a server
 * starts, it writes the vanilla sleeping-percentage game rule from the cached config, the same
 * value Config applies on reload.
 */
package torvabex.solosleeper;

import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

@Mod(SoloSleeper.MODID)
public class SoloSleeper {
    public static final String MODID = "solosleeper";

    public SoloSleeper(ModContainer modContainer) {
        // Required for the instance handler onServerStarting; without it the game rule would only
        // be set on config reload.
        NeoForge.EVENT_BUS.register(this);
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // If we allow Vanilla Skip, we set the percentage to our config value (e.g. 50%).
        // If we disable Vanilla Skip, we set it to > 100% so it never triggers.
        int targetPercentage = Config.allowVanillaSkip ? Config.skipPercentage : 101;

        // Writes only the overworld's rules, matching the reload path in Config.
        event.getServer().overworld().getGameRules().set(
                GameRules.PLAYERS_SLEEPING_PERCENTAGE,
                targetPercentage,
                event.getServer());
    }
}
