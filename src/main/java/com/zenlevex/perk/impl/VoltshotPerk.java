/*
 * Arms a charge on a weapon kill and spends it on a later hit to damage up to two enemies near the
 * struck target. onKill starts the cooldown and arms the charge through ElementalExpansionRuntime
 * for the tuned duration. modifyDamage calls prepareVoltshot on qualifying hits, and onHit deals
 * the secondary damage only when consumeVoltshot succeeds. Secondary damage is capped at 20.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.combat.PerkDamage;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.expansion.ElementalCombatSupport;
import com.zenlevex.perk.expansion.ElementalExpansionRuntime;
import com.zenlevex.perk.expansion.ExpandedElementalPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** A kill primes the next hit, which deals damage to up to two nearby enemies. */
public final class VoltshotPerk extends ExpandedElementalPerk {
    public static final VoltshotPerk INSTANCE = new VoltshotPerk();

    private VoltshotPerk() {
        super("voltshot", PerkRollTag.AOE);
    }

    @Override
    public float modifyDamage(PerkContext ctx, int tier, float original) {
        // Only prepares runtime state; the damage value passes through unchanged.
        if (ElementalCombatSupport.hit(ctx) &&
                ExpansionTuning.primary("voltshot") > 0) ElementalExpansionRuntime.prepareVoltshot(ctx);
        return original;
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        // tryCooldown is the last condition, so the cooldown starts only when every other check
        // has passed.
        if (!ElementalCombatSupport.kill(ctx) || ExpansionTuning.primary("voltshot") <= 0 ||
                ExpansionTuning.duration("voltshot") <= 0 || !ExpansionState.holdsWeapon(ctx) ||
                !ExpansionState.tryCooldown(ctx, "voltshot", ExpansionTuning.cooldown("voltshot"))) return;
        ElementalExpansionRuntime.armVoltshot(ctx, ExpansionTuning.duration("voltshot"));
        PerkFx.cue((ServerLevel) ctx.level(), ctx.attacker(), FeedbackStyle.VOLTSHOT_PRIME, tier(tier));
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        // Tier-scaled damage is capped at 20.0, and the tooltip applies the same cap, so the shown
        // value matches.
        double damage = Math.min(20.0, scale(ExpansionTuning.primary("voltshot"), tier));
        if (damage <= 0 || !ElementalCombatSupport.hit(ctx) ||
                !ElementalExpansionRuntime.consumeVoltshot(ctx)) return;
        ServerLevel level = (ServerLevel) ctx.level();
        // Searches within 4.0 blocks of the struck target's position for at most 2 enemies; the
        // impact effect plays only for targets that hurtSecondary reports as damaged.
        for (LivingEntity target : ElementalCombatSupport.nearby(level, ctx.attacker(), ctx.target(),
                ctx.target().position(), 4.0, 2))
            if (PerkDamage.hurtSecondary(target, level.damageSources().mobAttack(ctx.attacker()),
                    (float) Math.min(damage, 20.0)))
                PerkFx.impact(level, target, ctx.target(), FeedbackStyle.VOLTSHOT, tier(tier));
    }

    @Override
    public List<Component> tooltip(int tier) {
        return describe(number(Math.min(20.0, scale(ExpansionTuning.primary("voltshot"), tier))),
                ExpansionTuning.duration("voltshot"), ExpansionTuning.cooldown("voltshot"));
    }
}
