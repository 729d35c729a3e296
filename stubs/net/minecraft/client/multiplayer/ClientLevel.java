// Stand-in for the host: Minecraft's ClientLevel.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The level as the client sees it. The server runs in this process, so instead of copies kept
 * up to date by packets the client reads the server level's time, blocks and entities directly;
 * the client's own player stands in for its server twin. Sounds and particles are the client's:
 * they are recorded by the client's sound manager and particle engine.
 */
public class ClientLevel extends Level {
    private final Level source;

    public ClientLevel(Level source) {
        super(source.dimension(), true);
        this.source = source;
    }

    /** The server level this client level shows. */
    public Level source() {
        return source;
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }

    @Override
    public long getDayTime() {
        return source.getDayTime();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source.getBlockState(pos);
    }

    @Override
    @Nullable
    public Entity getEntity(int id) {
        return local(source.getEntity(id));
    }

    @Override
    @Nullable
    public Entity getEntity(UUID uuid) {
        return local(source.getEntity(uuid));
    }

    @Override
    public Collection<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>();
        for (Entity entity : source.getAllEntities()) {
            all.add(local(entity));
        }
        return all;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Player player : source.players()) {
            players.add((Player) local(player));
        }
        return players;
    }

    @Override
    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> test, AABB area,
            Predicate<? super T> predicate, List<? super T> output, int maxResults) {
        for (Entity entity : source.getAllEntities()) {
            if (output.size() >= maxResults) {
                return;
            }
            Entity seen = local(entity);
            T cast = test.tryCast(seen);
            if (cast != null && seen.getBoundingBox().intersects(area) && predicate.test(cast)) {
                output.add(cast);
            }
        }
    }

    /** The server entity as this client sees it: its own player for its server twin. */
    private Entity local(Entity entity) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (entity != null && player != null && entity.getUUID().equals(player.getUUID())) {
            return player;
        }
        return entity;
    }

    @Override
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
            SoundSource source, float volume, float pitch) {
        if (except == Minecraft.getInstance().player) {
            playLocalSound(x, y, z, sound, source, volume, pitch, false);
        }
    }

    @Override
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager().play(sound, source, x, y, z, volume, pitch);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy,
            double dz) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }
}
