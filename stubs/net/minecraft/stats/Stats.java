// Stand-in for Minecraft's Stats.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public class Stats {
    public static final Identifier TIME_SINCE_REST = Identifier.parse("time_since_rest");
    public static final Type CUSTOM = new Type("custom");

    public record Type(String name) {
        /**
         * Returns text, not a Minecraft Stat.
         */
        public String get(Identifier id) {
            return name + ":" + id;
        }
    }
}
