/*
 * Gives two kinds of client feedback that share level tracking. onPickup plays a rarity-specific
 * sound for rare-loot pickup payloads, with PickupHistory filtering repeats. tick scans nearby
 * item entities every SCAN_INTERVAL ticks and spawns coloured dust around rolled weapons above
 * common rarity. Both call resetForLevel first, so the history and scan timer restart when the
 * world changes. Per-scan work is bounded by the candidate, active-item and particle limits.
 */
package com.zenlevex.client;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModSounds;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.loot.PickupHistory;
import com.zenlevex.network.payload.RareLootPickupPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

/** Rare drop pickup cue and bounded ground-item particles. */
@EventBusSubscriber(modid = "zenlevex", value = Dist.CLIENT)
public final class LootFeedbackRenderer {
    /**
     * Game ticks between particle scans.
     */
    public static final int SCAN_INTERVAL = 8;
    /**
     * At most this many item entities are collected per scan, before any filtering.
     */
    public static final int MAX_CANDIDATES = 64;
    /**
     * At most this many items receive particles in one scan.
     */
    public static final int MAX_ACTIVE = 16;
    /**
     * Total particles allowed per scan across all items.
     */
    public static final int PARTICLE_BUDGET = 48;
    /** Bounded history of recently cued pickups. */
    private static final PickupHistory PICKUPS = new PickupHistory(256, 6_000L, 5L);
    private static ClientLevel currentLevel;
    /**
     * Long.MIN_VALUE marks "never scanned", so the first tick in a level scans at once.
     */
    private static long lastScan = Long.MIN_VALUE;

    private LootFeedbackRenderer() {}

    /**
     * Compares by identity with the current client level; a change clears the pickup history and
     * the scan timer.
     */
    private static void resetForLevel(ClientLevel level) {
        if (currentLevel == level) return;
        currentLevel = level;
        PICKUPS.clear();
        lastScan = Long.MIN_VALUE;
    }

    public static void onPickup(RareLootPickupPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        resetForLevel(mc.level);
        // PICKUPS.accept comes last in the chain, so the history records only pickups that will
        // actually play a sound.
        if (mc.level == null || mc.player == null || !payload.valid()
                || !payload.dimension().equals(mc.level.dimension().location())
                || !ConfigCache.lootPickupSoundsEnabled
                || ConfigCache.lootPickupSoundVolume <= 0
                || !Double.isFinite(ConfigCache.lootPickupSoundVolume)
                || !PICKUPS.accept(payload.weaponId(), mc.level.getGameTime())) return;
        // Exotic drops use their own sound and every other rarity the legendary one. Volume is
        // clamped to 0..1, then scaled by 0.65.
        mc.level.playLocalSound(mc.player.getX(), mc.player.getY(), mc.player.getZ(),
                payload.rarity() == Rarity.EXOTIC
                        ? ModSounds.LOOT_EXOTIC.get() : ModSounds.LOOT_LEGENDARY.get(),
                SoundSource.PLAYERS, (float) Math.clamp(ConfigCache.lootPickupSoundVolume, 0d, 1d) * 0.65f, 1f, false);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        resetForLevel(mc.level);
        if (mc.level == null || mc.player == null || mc.isPaused() || !ConfigCache.lootGroundEffectsEnabled
                || ConfigCache.lootGroundEffectDensity <= 0
                || !Double.isFinite(ConfigCache.lootGroundEffectDensity)) return;
        long now = mc.level.getGameTime();
        // With lastScan 100, ticks 101 to 107 are skipped and 108 scans. If game time falls below
        // lastScan, the scan runs at once instead of waiting.
        if (lastScan != Long.MIN_VALUE && now >= lastScan && now - lastScan < SCAN_INTERVAL) return;
        lastScan = now;

        // Density is the chance each particle is spawned, e.g. config 0.8 with DECREASED particles
        // gives 0.4.
        double density = Math.clamp(ConfigCache.lootGroundEffectDensity, 0d, 1d)
                * switch (mc.options.particles().get()) {
                    case MINIMAL -> 0.15;
                    case DECREASED -> 0.5;
                    case ALL -> 1.0;
                };
        // Scan radius is clamped to between 8 and 48 blocks.
        double range = Math.clamp(ConfigCache.lootGroundEffectRange, 8, 48);
        List<ItemEntity> candidates = new ArrayList<>(MAX_CANDIDATES);
        // The query uses an inflated box, so items in its corners are collected; the removeIf
        // below cuts the set back to a sphere.
        mc.level.getEntities(EntityTypeTest.forClass(ItemEntity.class),
                mc.player.getBoundingBox().inflate(range), item -> true, candidates, MAX_CANDIDATES);
        // Also drops items reserved for another player, meaning a target is set and it is not this
        // player.
        candidates.removeIf(item -> item.isRemoved() || item.isInvisible()
                || item.distanceToSqr(mc.player) > range * range
                || item.getTarget() != null && !item.getTarget().equals(mc.player.getUUID())
                || !RandRollWeapons.isRandRoll(item.getItem()));
        // Nearest items come first, so the limits below keep the closest ones.
        candidates.sort(Comparator.comparingDouble(item -> item.distanceToSqr(mc.player)));

        int active = 0, remaining = PARTICLE_BUDGET;
        for (ItemEntity item : candidates) {
            WeaponRoll roll = RandRollWeapons.rollOf(item.getItem());
            // Unrolled, common or out-of-sight items are skipped before counting, so they use none
            // of the active limit.
            if (roll == null || roll.rarity() == Rarity.COMMON
                    || !mc.player.hasLineOfSight(item)) continue;
            // Bound work before recolouring, RNG seeding, or placement.
            if (active++ >= MAX_ACTIVE || remaining <= 0) break;
            int color = switch (roll.rarity()) {
                case RARE -> 0x6688FF;
                case LEGENDARY -> 0xCC77EE;
                case EXOTIC -> 0xFFBB44;
                default -> 0xAAAAAA;
            };
            // Splits the RGB value into 0..1 channels for a dust particle of size 0.55.
            var dust = new DustParticleOptions(new Vector3f(
                    (color >> 16 & 0xFF) / 255f, (color >> 8 & 0xFF) / 255f,
                    (color & 0xFF) / 255f), 0.55f);
            // The seed combines game time and entity id, so each item gets its own placement and
            // it changes on every scan.
            Random random = new Random(now * 31L + item.getId() * 1709L);
            // Spawn attempts per item: three for exotic, two for legendary, one otherwise.
            int count = roll.rarity() == Rarity.EXOTIC ? 3
                    : roll.rarity() == Rarity.LEGENDARY ? 2 : 1;
            for (int i = 0; i < count && remaining > 0; i++) {
                // A failed density roll uses none of the particle budget.
                if (random.nextDouble() >= density) continue;
                remaining--;
                double angle = random.nextDouble() * Math.PI * 2d;
                // Particles form a ring of radius 0.12 to 0.30 around the item, 0.12 to 0.40
                // blocks up, drifting slowly upward.
                double radius = 0.12 + random.nextDouble() * 0.18;
                mc.level.addParticle(dust,
                        item.getX() + Math.cos(angle) * radius,
                        item.getY() + 0.12 + random.nextDouble() * 0.28,
                        item.getZ() + Math.sin(angle) * radius, 0d, 0.008d, 0d);
            }
        }
    }
}
