// Stand-in for Minecraft's ServerClockManager.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class ServerClockManager {
    private final Map<Identifier, Long> ticks = new HashMap<>();

    public Instance getInstance(Identifier clock) {
        return new Instance(ticks.getOrDefault(clock, 0L));
    }

    public void setTotalTicks(Identifier clock, long totalTicks) {
        ticks.put(clock, totalTicks);
    }

    public record Instance(long totalTicks) {
    }
}
