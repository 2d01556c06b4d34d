// Stand-in for NeoForge's ModConfig, read and written by NightConfig.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
    public enum Type {
        COMMON
    }

    public void load() {
        read(new ModConfigEvent.Loading());
    }

    /**
     * Runs only when called; NeoForge also reloads on file change.
     */
    public void reload() {
        read(new ModConfigEvent.Reloading());
    }

    private void read(Event event) {
        String name = container.modId() + "-" + type.name().toLowerCase() + ".toml";
        CommentedFileConfig data = CommentedFileConfig.builder(container.configDir().resolve(name)).sync().build();
        data.load();
        if (spec.correct(data))
            data.save();
        container.eventBus().post(event);
    }
}
