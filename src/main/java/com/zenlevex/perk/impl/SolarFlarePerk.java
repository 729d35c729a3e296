/*
 * Radial fire perk whose radius, damage and Scorch duration are read from ConfigCache on every
 * call. onHit gathers targets before entering PerkSplash.run, then applies Scorch and pulse damage
 * inside it. It records accepted Scorch applications with DotAttribution.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.DotAttribution;
import com.zenlevex.combat.PerkTargets;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.event.PerkSplash;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.ElementalPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * AOE ElementalPerk. Each precision hit flashes fire and applies the shared
 * Scorch DoT to every affectable entity within the configured radius, and
 * damages all of them except the primary target.
 */
public class SolarFlarePerk extends ElementalPerk {
    public static final SolarFlarePerk INSTANCE = new SolarFlarePerk();

    private SolarFlarePerk() {
        super(ZenleVex.rl("solar_flare"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.ELEMENTAL, PerkRollTag.AOE), 3);
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        if (!ctx.precision()) return;
        if (ctx.target() == null) return;
        if (!(ctx.level() instanceof ServerLevel serverLevel)) return;
        var primary = ctx.target();

        // Flat per-tier scaling: a configured 2.0 at tier 3 gives 6.0 per bystander.
        float pulseDamage = (float) (ConfigCache.solarFlareDamage * tier);

        PerkFx.radial(serverLevel, primary, FeedbackStyle.SOLAR_FLARE,
                tier, ConfigCache.solarFlareRadius);
        // The box query narrows candidates cheaply, then canAffect and inReach decide which ones
        // are eligible. The list is computed before PerkSplash.run, and the lambda only iterates
        // it.
        List<LivingEntity> nearby = serverLevel.getEntitiesOfClass(
                LivingEntity.class,
                primary.getBoundingBox().inflate(ConfigCache.solarFlareRadius),
                entity -> PerkTargets.canAffect(ctx.attacker(), entity)
                        && PerkTargets.inReach(primary, entity, ConfigCache.solarFlareRadius));
        var sources = serverLevel.damageSources();
        PerkSplash.run(() -> {
            for (LivingEntity e : nearby) {
                // The amplifier is tier minus one, floored at 0, so tier 1 gives level 0 and tier
                // 3 gives 2. Attribution is recorded only when addEffect reports that the effect
                // was accepted.
                boolean applied = e.addEffect(
                        new MobEffectInstance(ModEffects.SCORCH,
                                ConfigCache.scorchDurationTicks,
                                Math.max(0, tier - 1)),
                        ctx.attacker());
                if (applied)
                    DotAttribution.recordAcceptedApplication(
                            e, ModEffects.SCORCH, ctx.attacker());

                if (e == primary) continue; // primary already got the hit
                // Pulse damage uses a mob-attack source credited to the attacker.
                e.hurt(sources.mobAttack(ctx.attacker()), pulseDamage);
            }
        });
    }

    @Override
    public List<Component> tooltip(int tier) {
        // Uses the same radius and damage-times-tier product as onHit, each formatted to one
        // decimal.
        return List.of(
                Component.translatable("perk.zenlevex.solar_flare")
                        .withStyle(ChatFormatting.GOLD),
                Component.translatable("perk.zenlevex.solar_flare.desc",
                        String.format("%.1f", ConfigCache.solarFlareRadius),
                        String.format("%.1f", ConfigCache.solarFlareDamage * tier))
                        .withStyle(ChatFormatting.GRAY));
    }
}
