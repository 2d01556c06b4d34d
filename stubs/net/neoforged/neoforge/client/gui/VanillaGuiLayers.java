// Stand-in for NeoForge's VanillaGuiLayers.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

public class VanillaGuiLayers {
    public static final Identifier SLEEP_OVERLAY = Identifier.parse("sleep_overlay");
}
