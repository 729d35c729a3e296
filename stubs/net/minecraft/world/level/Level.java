// Stand-in for the host: Minecraft's Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.Nullable;

/** A level: its blocks by position, its entities, game time and rules. No terrain, no physics. */
public class Level {
    public static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    public static final ResourceKey<Level> NETHER = dimensionKey("the_nether");
    public static final ResourceKey<Level> END = dimensionKey("the_end");

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> dimensionKey(String name) {
        return ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace(name));
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Nullable
    public MinecraftServer getServer() {
        // Always null here, unlike a Minecraft server level, which returns its server.
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    // --- time ---

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** Advances the clocks by one tick. */
    protected void tickTime() {
        // Day time advances every tick here, unlike Minecraft, where it stands still while the
        // doDaylightCycle rule is off.
        gameTime++;
        dayTime++;
    }

    // --- blocks ---

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Places the state; returns whether anything changed. Replaced blocks hear of it through onRemove. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbours are updated and the new state's onPlace never runs,
        // unlike Minecraft, where the flag bits decide neighbour and client updates and the new
        // block is told it was placed.
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        old.onRemove(this, key, state, false);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /**
     * Walks the ray in short steps and stops at the first block the context says stops it.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double length = from.distanceTo(to);
        // Samples points every 0.05 blocks and tests whole block cells, unlike Minecraft, which
        // walks each cell the ray crosses and tests exact block and fluid shapes, so small shapes
        // and the hit face are not matched here.
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.lerp(to, (double) i / steps);
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (context.stops(getBlockState(pos))) {
                return new BlockHitResult(point, pos);
            }
        }
        return BlockHitResult.miss(to, BlockPos.containing(to.x, to.y, to.z));
    }

    // --- entities ---

    /** Adds a new entity to the level; refuses one that is already here or removed. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())
                || entitiesByUuid.containsKey(entity.getUUID())) {
            return false;
        }
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    /** Called by an entity when it is removed. */
    public void removeEntity(Entity entity) {
        if (entities.get(entity.getId()) == entity) {
            entities.remove(entity.getId());
            entitiesByUuid.remove(entity.getUUID());
        }
    }

    @Nullable
    public Entity getEntity(int id) {
        return entities.get(id);
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        return entitiesByUuid.get(uuid);
    }

    public Collection<Entity> getAllEntities() {
        return Collections.unmodifiableCollection(entities.values());
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Collects matching entities whose boxes touch the area, stopping at maxResults. */
    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> test, AABB area,
            Predicate<? super T> predicate, List<? super T> output, int maxResults) {
        for (Entity entity : List.copyOf(entities.values())) {
            if (output.size() >= maxResults) {
                return;
            }
            T cast = test.tryCast(entity);
            if (cast != null && entity.getBoundingBox().intersects(area) && predicate.test(cast)) {
                output.add(cast);
            }
        }
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB area,
            Predicate<? super T> predicate) {
        List<T> output = new ArrayList<>();
        getEntities(test, area, predicate, output, Integer.MAX_VALUE);
        return output;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> predicate) {
        return getEntities(EntityTypeTest.forClass(Entity.class), area,
                entity -> entity != except && predicate.test(entity));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        return getEntities(EntityTypeTest.forClass(type), area, predicate);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> !entity.isSpectator());
    }

    // --- sounds and particles: heard and seen on the client; a server level sends its sounds to players ---

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /**
     * Empty here, so no sound is played or sent to anyone, unlike a Minecraft server level, which
     * sends it to nearby players.
     */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
            SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy,
            double dz) {
    }
}
