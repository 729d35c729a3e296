/*
 * Aftershock is a chance-based splash on hit: when the roll succeeds, it plays a radial effect
 * around the struck target and then damages other living entities near that target. The hit
 * target, the attacker and the level come from the PerkContext. The configured radius is used
 * three times: for the effect, for the box query and for the reach check. The list of victims is
 * built at the hit and handed to PerkSplash, which receives only a runnable. The tooltip reads the
 * same ConfigCache values, so the displayed chance, radius and damage follow the config.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.PerkTargets;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.event.PerkSplash;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Aftershock: on hit, a chance to deal bonus damage to nearby entities around the target.
 *
 * Hook: onHit.
 * Config: aftershockRadius, aftershockProcChance, aftershockDamage.
 */
public class AftershockPerk extends TriggeredPerk {

    public static final AftershockPerk INSTANCE = new AftershockPerk();

    private AftershockPerk() {
        super(
            ZenleVex.rl("aftershock"),
            EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
            EnumSet.of(PerkRollTag.AOE),
            ARCHETYPE_ALL,
            3
        );
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        // The pattern variable sl supplies the random source, the entity query and the damage
        // sources below, so a client-side or non-server level exits before any roll.
        if (ctx.target() == null || !(ctx.level() instanceof ServerLevel sl)) return;

        // nextFloat gives a value in [0, 1). Whether it counts as a proc is decided by
        // PerkTierScaling.procs against the configured chance.
        if (!PerkTierScaling.procs(sl.getRandom().nextFloat(), ConfigCache.aftershockProcChance)) return;

        LivingEntity primary = ctx.target();
        // Splash damage grows linearly with tier, with no cap; for example, aftershockDamage 2.0
        // at tier 3 gives 6.0 to each nearby entity.
        float bonusDamage = (float) (ConfigCache.aftershockDamage * tier);

        // The effect plays as soon as the roll succeeds, even when the query below finds nobody.
        PerkFx.radial(sl, primary, FeedbackStyle.AFTERSHOCK, tier, ConfigCache.aftershockRadius);

        // collect nearby targets now, before the splash damage runs
        List<LivingEntity> nearby = sl.getEntitiesOfClass(LivingEntity.class,
            primary.getBoundingBox().inflate(ConfigCache.aftershockRadius),
            e -> e != primary
                && PerkTargets.canAffect(ctx.attacker(), e)
                && PerkTargets.inReach(primary, e, ConfigCache.aftershockRadius));

        // The runnable hurts exactly the entities captured in nearby; an empty list makes it a
        // no-op. Each hurt uses a mob-attack source built from the attacker.
        PerkSplash.run(() -> {
            for (LivingEntity nb : nearby)
                nb.hurt(sl.damageSources().mobAttack(ctx.attacker()), bonusDamage);
        });
    }

    @Override
    public List<Component> tooltip(int tier) {
        // The shown chance passes through PerkTierScaling.chance first; if that yields 0.25, the
        // tooltip reads 25.
        int chancePct = (int) Math.round(PerkTierScaling.chance(ConfigCache.aftershockProcChance) * 100);
        double radius = ConfigCache.aftershockRadius;
        double damage = ConfigCache.aftershockDamage * tier;
        return List.of(
            Component.translatable("perk.zenlevex.aftershock")
                .withStyle(ChatFormatting.YELLOW),
            Component.translatable("perk.zenlevex.aftershock.desc",
                    chancePct, String.format("%.1f", radius), String.format("%.1f", damage))
                .withStyle(ChatFormatting.GRAY)
        );
    }
}
