/*
 * On an accepted hit, primes a delayed damage payload on the target and shows a priming effect.
 * onHit reads the tier power and the delay from TriggeredPerkChecks. It then checks the hit, the
 * queue's room for this player and the per-perk cooldown. Only after all of these pass does it
 * pass the target, weapon, due time, damage and tier to TimedPayloadQueue.schedule. tooltip
 * reports the same power, clamped delay and cooldown.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.TimedPayloadQueue;
import com.zenlevex.perk.expansion.TriggeredPerkChecks;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public final class TimedPayloadPerk extends TriggeredPerk {
    public static final TimedPayloadPerk INSTANCE = new TimedPayloadPerk();
    public static final String KEY = "timed_payload";

    private TimedPayloadPerk() {
        super(ZenleVex.rl(KEY),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.AOE), 3);
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        float damage = (float) TriggeredPerkChecks.power(KEY, tier, 4.0);
        // The delay is clamped to 0..100 ticks. A zero delay, including a negative config value
        // clamped up to zero, means nothing is scheduled.
        int delay = Math.clamp(TriggeredPerkChecks.duration(KEY), 0, 100);
        // Short-circuiting evaluates tryCooldown last, so it is reached only when the hit, the
        // living target, a positive damage, a nonzero delay and queue room have all passed.
        if (!TriggeredPerkChecks.acceptedHit(ctx) || !ctx.target().isAlive() || damage <= 0.0F
                || delay == 0 || !TimedPayloadQueue.canSchedule(ctx.player())
                || !ExpansionState.tryCooldown(ctx, KEY, TriggeredPerkChecks.cooldown(KEY))) {
            return;
        }
        // The due time is the context's current time plus the delay. The prime effect plays only
        // if the queue accepts the entry.
        if (TimedPayloadQueue.schedule(ctx.player(), ctx.target(), ctx.weapon(),
                ExpansionState.now(ctx) + delay, damage, tier)) {
            PerkFx.impact((ServerLevel) ctx.level(), ctx.target(), ctx.attacker(),
                    FeedbackStyle.TIMED_PAYLOAD_PRIME, tier);
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        // The power is formatted with Locale.ROOT to two decimals, so the decimal separator does
        // not change with the server's default locale.
        return List.of(
                Component.translatable("perk.zenlevex.timed_payload").withStyle(ChatFormatting.LIGHT_PURPLE),
                Component.translatable("perk.zenlevex.timed_payload.desc",
                                String.format(Locale.ROOT, "%.2f",
                                        TriggeredPerkChecks.power(KEY, tier, 4.0)),
                                Math.clamp(TriggeredPerkChecks.duration(KEY), 0, 100),
                                TriggeredPerkChecks.cooldown(KEY))
                        .withStyle(ChatFormatting.GRAY)
        );
    }
}
