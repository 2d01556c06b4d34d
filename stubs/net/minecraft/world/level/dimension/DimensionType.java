// Stand-in for Minecraft's DimensionType.
package net.minecraft.world.level.dimension;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record DimensionType(boolean hasSkyLight, Optional<Identifier> defaultClock) {
}
