// Stand-in for NeoForge's mod loading.
package net.neoforged.fml;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

public class ModLoader {
    public static ModContainer load(Dist dist, Path gameDir, Class<?> modClass, Class<?>... subscribers) throws Exception {
        FMLEnvironment.dist = dist;
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value(), gameDir.resolve("config"));
        for (Class<?> subscriber : subscribers) {
            if (!List.of(subscriber.getAnnotation(EventBusSubscriber.class).value()).contains(dist))
                continue;
            boolean modBus = Stream.of(subscriber.getDeclaredMethods()).anyMatch(method -> method.isAnnotationPresent(SubscribeEvent.class)
                    && ModConfigEvent.class.isAssignableFrom(method.getParameterTypes()[0]));
            (modBus ? container.eventBus() : NeoForge.EVENT_BUS).register(subscriber);
        }
        // Needs a constructor taking just ModContainer; FML also accepts IEventBus and Dist
        // parameters.
        modClass.getConstructor(ModContainer.class).newInstance(container);
        Files.createDirectories(container.configDir());
        container.configs().forEach(ModConfig::load);
        return container;
    }
}
