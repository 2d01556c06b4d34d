// Stand-in for Minecraft's GameRules.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final String PLAYERS_SLEEPING_PERCENTAGE = "playersSleepingPercentage";
    private final Map<String, Integer> rules = new HashMap<>();

    public void set(String rule, int value, MinecraftServer server) {
        rules.put(rule, value);
    }

    public int get(String rule) {
        // Unset rules throw here; Minecraft gives defaults.
        return rules.get(rule);
    }
}
