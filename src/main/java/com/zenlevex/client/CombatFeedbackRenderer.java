/*
 * Plays combat feedback on the client: a local sound and a short-lived particle effect for each
 * accepted payload. add drops payloads from another dimension or more than 48 blocks from the
 * camera and applies per-entity, per-style budgets. It then may play a sound and queue an Effect.
 * Each client tick ages the queued effects and shares one particle budget among them, starting
 * from a different effect each time. render collects candidate samples from PerkVisuals through a
 * callback, filters them and caps them at 64, and lets VisualSampling pick which ones to spawn.
 * Dust options are cached per effect. All state is static and is cleared whenever the client level
 * object changes.
 */
package com.zenlevex.client;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModSounds;
import com.zenlevex.effect.FeedbackBudget;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.visual.PerkVisuals;
import com.zenlevex.effect.visual.VisualFrame;
import com.zenlevex.effect.visual.VisualParticle;
import com.zenlevex.effect.visual.VisualSampling;
import com.zenlevex.network.payload.CombatFeedbackPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "zenlevex", value = Dist.CLIENT)
public final class CombatFeedbackRenderer {
    /**
     * When 48 effects are queued, new payloads are not queued; existing effects are not evicted.
     */
    private static final int MAX_ACTIVE = 48;
    private static final List<Effect> ACTIVE = new ArrayList<>();
    private static final FeedbackBudget EVENT_BUDGET = new FeedbackBudget(32, 2048);
    /**
     * The sound budget is separate from the event budget, so a sound can be refused while the
     * visual still goes ahead.
     */
    private static final FeedbackBudget SOUND_BUDGET = new FeedbackBudget(4, 2048);
    private static ClientLevel currentLevel;
    /**
     * Set from config at the start of each rendering tick and lowered once per spawned particle
     * across all effects.
     */
    private static int particlesRemaining;
    /**
     * Raised every tick to move the starting effect along.
     */
    private static int rotation;

    /**
     * Record equality lets identical dust settings share one cached options object.
     */
    private record DustKey(VisualParticle kind, int color, float size) {
    }

    private record Sample(VisualParticle kind, Vec3 point, Vec3 motion, int color, float size) {
    }

    private static final class Effect {
        final CombatFeedbackPayload data;
        final Map<DustKey, ParticleOptions> dust = new HashMap<>();
        /**
         * Ticks this effect has been processed; it is removed once age reaches its style's
         * lifetime.
         */
        int age;

        Effect(CombatFeedbackPayload data) {
            this.data = data;
        }
    }

    private CombatFeedbackRenderer() {
    }

    /** 接收战斗反馈：按维度、距离与限流过滤后播放音效并排队粒子效果。 */
    public static void add(CombatFeedbackPayload data) {
        Minecraft mc = Minecraft.getInstance();
        resetForLevel(mc.level);
        // 2304 is 48 squared, so payloads more than 48 blocks from the camera are ignored.
        if (mc.level == null || mc.player == null || !data.valid()
                || !data.dimension().equals(mc.level.dimension().location())
                || mc.gameRenderer.getMainCamera().getPosition().distanceToSqr(data.origin()) > 2304.0) return;
        long now = mc.level.getGameTime();
        // The entity id fills the upper 32 bits and the style ordinal the lower bits, so each
        // entity and style pair is throttled separately.
        long key = ((long) data.entityId() << 32) | data.style().ordinal();
        // 无论音画如何开关都先在同一入口限流。
        if (!EVENT_BUDGET.acquire(now, key, data.style() == FeedbackStyle.FRENZY ? 40 : 3)) return;

        // 576 is 24 squared, so the sound plays only within 24 blocks of the player.
        if (ConfigCache.perkSoundsEnabled && ConfigCache.perkSoundVolume > 0.0
                && !data.style().silent()
                && mc.player.distanceToSqr(data.origin()) <= 576.0
                && SOUND_BUDGET.acquire(now, key, data.style() == FeedbackStyle.FRENZY ? 40 : 8)) {
            // For example, a config volume of 1.0 gives 0.55 when the radius is above 1.5 and 0.34
            // otherwise.
            float volume = (float) ConfigCache.perkSoundVolume * (data.radius() > 1.5 ? 0.55F : 0.34F);
            // Tier 1 starts at 0.96 and tier 3 at 1.03, plus up to 0.08 from a Random seeded with
            // the payload seed, so the same payload always gets the same pitch.
            float pitch = 0.96F + (data.tier() - 1) * 0.035F
                    + new Random(data.seed()).nextFloat() * 0.08F;
            mc.level.playLocalSound(data.origin().x, data.origin().y, data.origin().z,
                    ModSounds.get(data.style().sound()), SoundSource.PLAYERS, volume, pitch, false);
        }
        // DOT tick effects are queued only while DOT effects are enabled.
        if (ConfigCache.perkEffectsEnabled && ConfigCache.perkParticleDensity > 0.0
                && (!data.style().dotTick() || ConfigCache.perkDotEffects)
                && ACTIVE.size() < MAX_ACTIVE) ACTIVE.add(new Effect(data));
    }

    private static void resetForLevel(ClientLevel level) {
        // Levels are compared by identity. Entering another world or leaving (null) drops queued
        // effects and budget history, so entity ids from the old level are not reused.
        if (currentLevel == level) return;
        ACTIVE.clear();
        EVENT_BUDGET.clear();
        SOUND_BUDGET.clear();
        currentLevel = level;
        rotation = 0;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        resetForLevel(mc.level);
        // While the game is paused, effects neither render nor age.
        if (mc.level == null || mc.isPaused()) return;
        if (!ConfigCache.perkEffectsEnabled || ConfigCache.perkParticleDensity <= 0.0) {
            ACTIVE.clear();
            return;
        }
        // DOT effects queued earlier are also removed if DOT effects were switched off after they
        // were queued.
        ACTIVE.removeIf(effect -> effect.age >= effect.data.style().lifetime()
                || effect.data.style().dotTick() && !ConfigCache.perkDotEffects);
        if (ACTIVE.isEmpty()) return;

        ParticleStatus setting = mc.options.particles().get();
        // Minimal particles cut density to 20% and decreased particles cut it to 55%.
        double setMultiplier = setting == ParticleStatus.MINIMAL ? 0.20
                : setting == ParticleStatus.DECREASED ? 0.55 : 1.0;
        double density = ConfigCache.perkParticleDensity * setMultiplier;
        particlesRemaining = ConfigCache.perkParticleBudget;
        // 轮转起点，让预算在各效果之间轮流分配
        int start = Math.floorMod(rotation++, ACTIVE.size());
        for (int i = 0; i < ACTIVE.size(); i++) {
            Effect effect = ACTIVE.get((start + i) % ACTIVE.size());
            // The remaining budget is split among effects not yet rendered this tick and clamped
            // to 2..64. For example, a budget of 100 with 3 effects gives the first one 33. render
            // still caps spending at particlesRemaining.
            int allowance = Math.min(64, Math.max(2, particlesRemaining / (ACTIVE.size() - i)));
            render(mc, effect, density, allowance);
            // Age advances even when render returns early, so lifetime counts ticks rather than
            // frames actually drawn.
            effect.age++;
        }
    }

    private static void render(Minecraft mc, Effect effect, double density, int allowance) {
        if (particlesRemaining <= 0) return;
        CombatFeedbackPayload data = effect.data;
        Entity entity = mc.level.getEntity(data.entityId());
        Vec3 origin = data.origin();
        float width = 0.7F;
        float height = 1.8F;
        if (entity != null) {
            // 异常实体的 bounding box 可能返回 NaN；此时回落到默认尺寸。
            width = Float.isFinite(entity.getBbWidth()) ? Math.clamp(entity.getBbWidth(), 0.2F, 4.0F) : 0.7F;
            height = Float.isFinite(entity.getBbHeight()) ? Math.clamp(entity.getBbHeight(), 0.2F, 8.0F) : 1.8F;
            // Anchored styles follow the entity's box centre only while the entity is within 8
            // blocks (64 is 8 squared) of the payload origin.
            if (data.style().followsAnchor()
                    && entity.position().distanceToSqr(origin) < 64.0) origin = entity.getBoundingBox().getCenter();
        }
        VisualFrame frame = new VisualFrame(data.style(), data.tier(), effect.age,
                data.style().lifetime(), data.seed(), origin, data.destination(), data.radius(),
                width, height);
        List<Sample> samples = new ArrayList<>(64);
        Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
        // This is true only when the effect's entity is the local player and the camera is in
        // first person.
        boolean firstPersonAnchor = entity == mc.player && mc.options.getCameraType().isFirstPerson();
        // The callback runs for each candidate particle and rejects: samples past the 64th, a null
        // kind, non-finite values, and points more than 48 blocks from the camera.
        PerkVisuals.render(frame, (kind, point, motion, color, size) -> {
            if (samples.size() >= 64 || kind == null || !finite(point) || !finite(motion)
                    || !Float.isFinite(size)
                    || point.distanceToSqr(camera) > 2304.0
                    // 第一人称下跳过紧贴相机的粒子，避免遮挡视野。
                    || (firstPersonAnchor && point.distanceToSqr(camera) < 0.65 * 0.65)) return;
            // Motion longer than 1 is shortened to unit length; shorter motion is kept as it is.
            Vec3 direction = motion.lengthSqr() > 1.0 ? motion.normalize() : motion;
            // Alpha bits are masked off and size is clamped to 0.12..1.2.
            samples.add(new Sample(kind, point, direction, color & 0xFFFFFF,
                    Math.clamp(size, 0.12F, 1.2F)));
        });

        // The sampling seed mixes in age, so the chosen indices can change from tick to tick.
        for (int index : VisualSampling.indices(samples.size(), Math.min(allowance, particlesRemaining),
                density, data.seed() + effect.age)) {
            Sample sample = samples.get(index);
            ParticleOptions particle = particle(effect, sample.kind(), sample.color(), sample.size());
            particlesRemaining--;
            mc.level.addParticle(particle, sample.point().x, sample.point().y, sample.point().z,
                    sample.motion().x, sample.motion().y, sample.motion().z);
        }
    }

    private static boolean finite(Vec3 value) {
        return value != null && Double.isFinite(value.x) && Double.isFinite(value.y)
                && Double.isFinite(value.z);
    }

    private static ParticleOptions particle(Effect effect, VisualParticle kind, int color, float size) {
        if (kind == VisualParticle.DUST || kind == VisualParticle.DUST_FADE) {
            // Size is part of the key, so the same colour at two sizes takes two cache entries.
            DustKey key = new DustKey(kind, color, size);
            // 每个效果缓存的尘埃参数数量有上限，超出后改用灰烬
            if (effect.dust.size() >= 96 && !effect.dust.containsKey(key)) return ParticleTypes.ASH;
            return effect.dust.computeIfAbsent(key, ignored -> {
                // Unpacks 0xRRGGBB into 0..1 channels; for example, 0xFF8000 becomes (1.0, 0.502,
                // 0.0).
                Vector3f from = new Vector3f(((color >> 16) & 255) / 255.0F,
                        ((color >> 8) & 255) / 255.0F, (color & 255) / 255.0F);
                // DUST_FADE fades to 30% of the start colour on a copied vector, so from is not
                // changed. For example, (1.0, 0.5, 0.0) fades to (0.3, 0.15, 0.0).
                return kind == VisualParticle.DUST ? new DustParticleOptions(from, size)
                        : new DustColorTransitionOptions(from, new Vector3f(from).mul(0.30F), size);
            });
        }
        // Any kind not listed here reaches default and throws.
        SimpleParticleType type = switch (kind) {
            case SPARK -> ParticleTypes.ELECTRIC_SPARK;
            case FLAME -> ParticleTypes.FLAME;
            case SMALL_FLAME -> ParticleTypes.SMALL_FLAME;
            case SMOKE -> ParticleTypes.SMOKE;
            case SOUL -> ParticleTypes.SOUL;
            case CRIT -> ParticleTypes.CRIT;
            case ENCHANT -> ParticleTypes.ENCHANT;
            case GLOW -> ParticleTypes.GLOW;
            case SNOWFLAKE -> ParticleTypes.SNOWFLAKE;
            case CLOUD -> ParticleTypes.CLOUD;
            case POOF -> ParticleTypes.POOF;
            case END_ROD -> ParticleTypes.END_ROD;
            case PORTAL -> ParticleTypes.PORTAL;
            case REVERSE_PORTAL -> ParticleTypes.REVERSE_PORTAL;
            case HEART -> ParticleTypes.HEART;
            case ASH -> ParticleTypes.ASH;
            case WAX_ON -> ParticleTypes.WAX_ON;
            case WAX_OFF -> ParticleTypes.WAX_OFF;
            case SPLASH -> ParticleTypes.SPLASH;
            case BUBBLE -> ParticleTypes.BUBBLE;
            default -> throw new IllegalStateException("Dust handled above");
        };
        return type;
    }
}
