// Stand-in for Minecraft's MobEffects.
package net.minecraft.world.effect;

import net.minecraft.resources.Identifier;

public class MobEffects {
    public static final Identifier BLINDNESS = Identifier.parse("blindness");
}
