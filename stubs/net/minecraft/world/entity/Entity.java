// Stand-in for the host: Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import com.mojang.serialization.DataResult;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final String ATTACHMENTS_KEY = "neoforge:attachments";

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        CHANGED_DIMENSION
    }

    protected final RandomSource random = RandomSource.create();
    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Vec3 knownMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean swimming;
    private boolean invisible;
    private boolean inWater;
    private boolean eyeInWater;
    private int airSupply = 300;
    private Pose pose = Pose.STANDING;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public int tickCount;
    public int invulnerableTime;
    public float fallDistance;
    public boolean hasImpulse;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public RandomSource getRandom() {
        return random;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public String getScoreboardName() {
        return getStringUUID();
    }

    public Component getName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    // --- position and movement ---

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** Unit vector of where the entity looks, from its pitch and yaw in degrees. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    /**
     * Every type's eyes sit at 85% of its height in this stub; vanilla types can set their own,
     * and a standing player's are at 1.62 rather than the 1.53 this gives.
     */
    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public Vec3 getKnownMovement() {
        return knownMovement;
    }

    public void setKnownMovement(Vec3 movement) {
        this.knownMovement = movement;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return position().distanceToSqr(pos);
    }

    public double distanceToSqr(double px, double py, double pz) {
        return position().distanceToSqr(px, py, pz);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // --- flags ---

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * True here also while the shift key is down, in any pose; vanilla's isCrouching looks only at
     * the crouching pose.
     */
    public boolean isCrouching() {
        return pose == Pose.CROUCHING || shiftKeyDown;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    /**
     * Always false in this stub, as nothing assigns the field; vanilla has setInvisible, and the
     * Invisibility effect turns it on.
     */
    public boolean isInvisible() {
        return invisible;
    }

    public boolean isInWater() {
        return inWater;
    }

    /**
     * Always false here; in vanilla it is true while the entity rides a vehicle.
     */
    public boolean isPassenger() {
        return false;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public boolean isSpectator() {
        return false;
    }

    // --- life ---

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            if (level != null) {
                level.removeEntity(this);
            }
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /** Takes back the removal, so the entity may be added to a level again. */
    public void unsetRemoved() {
        removalReason = null;
    }

    /**
     * Removes the entity at once, living ones too, with no damage, death event or drops; vanilla's
     * living entities instead hurt themselves with a generic-kill hit of Float.MAX_VALUE.
     */
    public void kill() {
        remove(RemovalReason.KILLED);
    }

    /** Entities that are not living take no damage in this host. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public void tick() {
        baseTick();
    }

    /** Per-tick bookkeeping; the level counts {@link #tickCount} before calling {@link #tick()}. */
    public void baseTick() {
        updateFluidState();
    }

    /** Reads the water state at the feet and at the eyes from the blocks there. */
    protected void updateFluidState() {
        // Only water blocks count in this stub, so waterlogged blocks and lava don't; vanilla
        // reads the fluid state and its height.
        if (level == null) {
            return;
        }
        inWater = level.getBlockState(BlockPos.containing(x, y, z)).is(Blocks.WATER)
                || level.getBlockState(BlockPos.containing(x, y + getBbHeight() / 2.0, z)).is(Blocks.WATER);
        Vec3 eyes = getEyePosition();
        eyeInWater = level.getBlockState(BlockPos.containing(eyes.x, eyes.y, eyes.z)).is(Blocks.WATER);
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        // Only the water tag can give true here; vanilla also answers for lava.
        return eyeInWater && fluid.equals(FluidTags.WATER);
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0.0F);
    }

    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level == null || level.isClientSide) {
            return null;
        }
        ItemEntity drop = new ItemEntity(level, x, y + yOffset, z, stack);
        drop.setDefaultPickUpDelay();
        level.addFreshEntity(drop);
        return drop;
    }

    // --- teams ---

    public PlayerTeam getTeam() {
        return level == null ? null : level.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public boolean isAlliedTo(Entity other) {
        PlayerTeam team = getTeam();
        return team != null && other != null && team == other.getTeam();
    }

    // --- data ---

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) {
        return (T) attachments.put(type, value);
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position goes under X, Y and Z here, where vanilla writes a Pos list, and motion,
        // rotation, fall distance and fire are not saved.
        tag.putUUID("UUID", uuid);
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putInt("Air", airSupply);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putBoolean("NoGravity", noGravity);
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        CompoundTag saved = saveAttachments();
        if (!saved.isEmpty()) {
            tag.put(ATTACHMENTS_KEY, saved);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public boolean save(CompoundTag tag) {
        if (isRemoved()) {
            return false;
        }
        tag.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        // Reads the X, Y and Z keys written above, so vanilla data, which keeps its position in a
        // Pos list, leaves the position as it was.
        if (tag.contains("X")) {
            setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        }
        if (tag.contains("Air")) {
            airSupply = tag.getInt("Air");
        }
        invulnerable = tag.getBoolean("Invulnerable");
        noGravity = tag.getBoolean("NoGravity");
        if (tag.contains("NeoForgeData")) {
            persistentData = tag.getCompound("NeoForgeData").copy();
        }
        if (tag.contains(ATTACHMENTS_KEY)) {
            loadAttachments(tag.getCompound(ATTACHMENTS_KEY));
        }
        readAdditionalSaveData(tag);
    }

    /** Encodes every stored attachment that has a codec, under its registry id. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private CompoundTag saveAttachments() {
        CompoundTag out = new CompoundTag();
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            AttachmentType type = entry.getKey();
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (id != null && type.isSerializable()) {
                DataResult<Tag> encoded = type.codec().encodeStart(NbtOps.INSTANCE, entry.getValue());
                encoded.result().ifPresent(value -> out.put(id.toString(), value));
            }
        }
        return out;
    }

    private void loadAttachments(CompoundTag in) {
        for (String key : in.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type != null && type.isSerializable()) {
                type.codec().parse(NbtOps.INSTANCE, in.get(key)).result()
                        .ifPresent(value -> attachments.put(type, value));
            }
        }
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return type + "#" + id + "[" + x + ", " + y + ", " + z + "]";
    }
}
