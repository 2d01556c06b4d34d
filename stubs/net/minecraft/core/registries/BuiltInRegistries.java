// Stand-in for Minecraft's BuiltInRegistries, with a few of the vanilla sound events.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class BuiltInRegistries {
    /**
     * Only two sounds are present; any other vanilla sound id finds nothing here, unlike
     * Minecraft.
     */
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Stream.of("block.bell.use", "entity.player.levelup")
            .map(Identifier::parse).collect(Collectors.toMap(id -> id, SoundEvent::new)));

    public record Registry<T>(Map<Identifier, T> entries) {
        public Optional<Holder.Reference<T>> get(Identifier id) {
            return Optional.ofNullable(entries.get(id)).map(Holder.Reference::new);
        }
    }
}
