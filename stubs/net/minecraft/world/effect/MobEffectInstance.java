// Stand-in for the host: Minecraft's MobEffectInstance.
package net.minecraft.world.effect;

import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient,
            boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient,
            boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.clamp(amplifier, 0, 255);
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public boolean is(Holder<MobEffect> other) {
        return effect.equals(other);
    }

    public String getDescriptionId() {
        return effect.value().getDescriptionId();
    }

    private boolean hasRemainingDuration() {
        return isInfiniteDuration() || duration > 0;
    }

    private boolean longerThan(MobEffectInstance other) {
        return isInfiniteDuration() || (!other.isInfiniteDuration() && duration > other.duration);
    }

    /**
     * Merges a newly applied instance of the same effect: a higher level replaces this one, the same
     * level only extends the duration; flags follow the accepted instance. Returns whether anything changed.
     */
    public boolean update(MobEffectInstance other) {
        // Keeps no hidden effect: Minecraft stores a weaker, longer-lasting instance and resumes
        // it when the stronger one ends, while here a weaker instance is dropped and a replaced
        // one is lost.
        if (!effect.equals(other.effect)) {
            return false;
        }
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.longerThan(this)) {
            duration = other.duration;
            changed = true;
        }
        // Minecraft copies the particle and icon flags from every merged instance, whatever its
        // level.
        if (changed || other.amplifier == amplifier) {
            if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
                ambient = other.ambient;
                visible = other.visible;
                showIcon = other.showIcon;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * One tick: applies the effect when its cadence says so (infinite effects count by the entity's
     * tick count), then counts the duration down. Returns whether the effect is still running.
     */
    public boolean tick(LivingEntity entity, Runnable onUpdate) {
        // onUpdate is never run here; Minecraft runs it when a hidden effect takes over as the
        // duration reaches zero.
        if (hasRemainingDuration()) {
            int clock = isInfiniteDuration() ? entity.tickCount : duration;
            MobEffect type = effect.value();
            if (type.shouldApplyEffectTickThisTick(clock, amplifier) && !type.applyEffectTick(entity, amplifier)) {
                entity.removeEffect(effect);
            }
            if (!isInfiniteDuration() && duration > 0) {
                duration--;
            }
        }
        return hasRemainingDuration();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", effect.getRegisteredName());
        tag.putInt("amplifier", amplifier);
        tag.putInt("duration", duration);
        tag.putBoolean("ambient", ambient);
        tag.putBoolean("show_particles", visible);
        tag.putBoolean("show_icon", showIcon);
        return tag;
    }

    public static MobEffectInstance load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null || !BuiltInRegistries.MOB_EFFECT.containsKey(id)) {
            return null;
        }
        Holder<MobEffect> holder = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(BuiltInRegistries.MOB_EFFECT.get(id));
        return new MobEffectInstance(holder, tag.getInt("duration"), tag.getInt("amplifier"),
                tag.getBoolean("ambient"), tag.getBoolean("show_particles"), tag.getBoolean("show_icon"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance other && duration == other.duration && amplifier == other.amplifier
                && ambient == other.ambient && visible == other.visible && showIcon == other.showIcon
                && effect.equals(other.effect);
    }

    @Override
    public int hashCode() {
        return Objects.hash(effect, duration, amplifier, ambient);
    }

    @Override
    public String toString() {
        // Minecraft names the effect by its description id and omits the level when the amplifier
        // is zero.
        return effect.getRegisteredName() + " x " + (amplifier + 1) + ", Duration: "
                + (isInfiniteDuration() ? "infinite" : duration);
    }
}
