// Stand-in for the host: Minecraft's ParticleEngine.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Records every particle spawned, by particle type id; nothing is simulated or drawn. */
public class ParticleEngine {
    private final List<Spawned> spawned = new ArrayList<>();

    public record Spawned(ResourceLocation id, ParticleOptions options, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
    }

    public Spawned createParticle(ParticleOptions options, double x, double y, double z, double xSpeed,
            double ySpeed, double zSpeed) {
        Spawned particle = new Spawned(BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType()), options,
                x, y, z, xSpeed, ySpeed, zSpeed);
        spawned.add(particle);
        return particle;
    }

    public List<Spawned> spawned() {
        return Collections.unmodifiableList(spawned);
    }

    /** Everything spawned since the last drain, then forgets it. */
    public List<Spawned> drain() {
        List<Spawned> result = List.copyOf(spawned);
        spawned.clear();
        return result;
    }
}
