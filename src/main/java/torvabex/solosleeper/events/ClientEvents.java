/*
 * Client-side GUI hook that cancels the vanilla sleep overlay before it draws whenever
 * Config.hideSleepOverlay is on, and leaves every other layer alone.
 */
package torvabex.solosleeper.events;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import torvabex.solosleeper.Config;
import torvabex.solosleeper.SoloSleeper;

/**
 * Registered for the client only, so a dedicated server never hides the overlay.
 */
@EventBusSubscriber(modid = SoloSleeper.MODID, value = Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void onRenderGuiLayer(RenderGuiLayerEvent.Pre event) {
        // Canceling the layer keeps the screen from darkening while the player is in bed.
        if (Config.hideSleepOverlay && event.getName().equals(VanillaGuiLayers.SLEEP_OVERLAY)) {
            event.setCanceled(true);
        }
    }
}
