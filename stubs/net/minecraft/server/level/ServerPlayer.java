// Stand-in for Minecraft's ServerPlayer: keeps what it receives, in order.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;

public class ServerPlayer {
    public final String name;
    public boolean sleeping;
    public final List<Object> received = new ArrayList<>();
    public final Connection connection = new Connection();

    public ServerPlayer(String name) {
        this.name = name;
    }

    public UUID getUUID() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void resetStat(String stat) {
        received.add(stat);
    }

    public void addEffect(MobEffectInstance effect) {
        received.add(effect);
    }

    public void sendSystemMessage(Component message) {
        received.add(message);
    }

    /**
     * Source, volume and pitch are dropped; the sound is recorded, not played as in Minecraft.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        received.add(sound);
    }

    public class Connection {
        public void send(Object packet) {
            received.add(packet);
        }
    }
}
