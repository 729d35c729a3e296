// Stand-in for the host: Minecraft's SoundManager.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Records every sound the client plays; nothing is heard. */
public class SoundManager {
    private final List<Played> played = new ArrayList<>();

    public record Played(ResourceLocation id, SoundSource source, double x, double y, double z, float volume,
            float pitch) {
    }

    public void play(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
        played.add(new Played(sound.getLocation(), source, x, y, z, volume, pitch));
    }

    public List<Played> played() {
        return Collections.unmodifiableList(played);
    }

    /** Everything played since the last drain, then forgets it. */
    public List<Played> drain() {
        List<Played> result = List.copyOf(played);
        played.clear();
        return result;
    }
}
