/*
 * On a kill, deals explosion damage credited to the attacker to living entities around the slain
 * target. onKill plays a radial effect, gathers entities within the configured radius that
 * PerkTargets allows, and hurts them inside PerkSplash.run. tooltip shows the radius and the
 * tier-scaled damage from the same ConfigCache values.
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
import com.zenlevex.perk.category.ElementalPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class VolatilePerk extends ElementalPerk {

    public static final VolatilePerk INSTANCE = new VolatilePerk();

    private VolatilePerk() {
        super(ZenleVex.rl("volatile"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.AOE), 3);
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        if (ctx.target() == null || !(ctx.level() instanceof ServerLevel level)) return;
        LivingEntity target = ctx.target();
        // Damage grows linearly with tier: a volatileDamage of 2.0 at tier 3 gives 6.0.
        float aoe = (float) (ConfigCache.volatileDamage * tier);
        LivingEntity attacker = ctx.attacker();
        PerkFx.radial(level, target, FeedbackStyle.VOLATILE, tier, ConfigCache.volatileRadius);
        // The box inflated by the radius is a cube, so inReach narrows it to the radius around the
        // target; the list is built before the splash runs.
        List<LivingEntity> affected = level.getEntitiesOfClass(LivingEntity.class,
                target.getBoundingBox().inflate(ConfigCache.volatileRadius),
                entity -> PerkTargets.canAffect(attacker, entity)
                        && PerkTargets.inReach(target, entity, ConfigCache.volatileRadius));
        PerkSplash.run(() -> {
            for (LivingEntity entity : affected) {
                // The attacker is skipped here as well as by the canAffect filter, so it is never
                // hurt by its own blast.
                if (entity == attacker) continue;
                // A null direct source with the attacker as the cause credits the damage to the
                // attacker.
                entity.hurt(level.damageSources().explosion(null, attacker), aoe);
            }
        });
    }

    @Override
    public List<Component> tooltip(int tier) {
        double radius = ConfigCache.volatileRadius;
        double dmg = ConfigCache.volatileDamage * tier;
        return List.of(Component.translatable("perk.zenlevex.volatile").withStyle(ChatFormatting.GOLD),
                Component.translatable("perk.zenlevex.volatile.desc",
                        String.format("%.1f", radius), String.format("%.1f", dmg)).withStyle(ChatFormatting.GRAY));
    }
}
