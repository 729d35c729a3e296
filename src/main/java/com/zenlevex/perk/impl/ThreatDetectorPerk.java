/*
 * While a player holds this perk on the server, periodically makes nearby hostile mobs glow and
 * marks each affected mob with a visual. onHeldTick runs only on pulse ticks derived from the
 * configured interval. It then collects living Enemy mobs inside a sphere whose radius grows with
 * tier and gives each one a particle-less Glowing effect. tooltip reports the same radius and
 * interval.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.PassivePerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;

public class ThreatDetectorPerk extends PassivePerk {
    public static final ThreatDetectorPerk INSTANCE = new ThreatDetectorPerk();

    private ThreatDetectorPerk() {
        super(ZenleVex.rl("threat_detector"), EnumSet.of(PerkSlot.ORIGIN),
                EnumSet.noneOf(PerkRollTag.class), 3);
    }

    @Override
    public void onHeldTick(PerkContext ctx, int tier) {
        if (ctx.player() == null || !(ctx.level() instanceof ServerLevel serverLevel)) return;
        // The player's tickCount drives the pulse, so the scan runs only on the ticks
        // PerkTierScaling selects for the adjusted interval, not on every tick.
        if (!PerkTierScaling.isPulseTick(ctx.player().tickCount,
                PerkTierScaling.heldInterval(ConfigCache.threatDetectorIntervalTicks))) return;
        // The range grows linearly with tier. For example, a base of 8 plus 4 per tier gives 16
        // blocks at tier 2.
        double range = ConfigCache.threatDetectorBaseRange + ConfigCache.threatDetectorRangePerTier * tier;
        // The inflated bounding box is a cheap cube query. The predicate then trims its corners to
        // a true sphere by comparing squared distance against range squared, which avoids a square
        // root.
        List<Mob> hostiles = serverLevel.getEntitiesOfClass(Mob.class, ctx.player().getBoundingBox().inflate(range),
                entity -> entity.isAlive() && entity instanceof Enemy
                        && entity.distanceToSqr(ctx.player()) <= range * range);
        for (Mob mob : hostiles) {
            // Uses amplifier 0, ambient, no particles and a visible icon. The visual fires only
            // when addEffect reports success and the glow duration is positive.
            if (mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, ConfigCache.threatDetectorGlowTicks,
                    0, true, false, true)) && ConfigCache.threatDetectorGlowTicks > 0) {
                OriginTraitSupport.targetVisual(ctx, mob, FeedbackStyle.THREAT_DETECTOR, tier, 100);
            }
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        double range = ConfigCache.threatDetectorBaseRange + ConfigCache.threatDetectorRangePerTier * tier;
        return List.of(
                Component.translatable("perk.zenlevex.threat_detector").withStyle(ChatFormatting.YELLOW),
                Component.translatable("perk.zenlevex.threat_detector.desc", String.format("%.1f", range),
                        PerkTierScaling.heldInterval(ConfigCache.threatDetectorIntervalTicks)).withStyle(ChatFormatting.GRAY)
        );
    }
}
