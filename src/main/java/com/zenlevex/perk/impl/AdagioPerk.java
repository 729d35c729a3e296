package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.TriggeredPerkChecks;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Adagio: a kill arms the perk. Once the windup has passed and while the armed window is
 * still open, the next hit deals bonus damage; any accepted hit disarms it.
 *
 * Per-player state lives in ExpansionState memory under {@link #KEY}:
 *   - started : game time of the arming kill
 *   - until   : game time the armed window closes
 *   - count   : 1 while armed
 */
public final class AdagioPerk extends TriggeredPerk {

    public static final AdagioPerk INSTANCE = new AdagioPerk();

    /** Key for this perk's tuning values and per-player state. */
    public static final String KEY = "adagio";

    // ── Timing constants ──────────────────────────────────────────────────────

    /**
     * Ticks that must pass after the arming kill before a hit gets the bonus.
     * 20 ticks = 1 second.
     */
    public static final int WINDUP_TICKS = 20;

    // ── Constructor ───────────────────────────────────────────────────────────

    private AdagioPerk() {
        super(
            ZenleVex.rl("adagio"),
            EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
            EnumSet.of(PerkRollTag.DAMAGE_STACK),
            3
        );
    }

    // ── Perk logic ────────────────────────────────────────────────────────────

    /**
     * On kill: arm the buff. Store the kill tick and the end of the armed window,
     * subject to the perk's cooldown.
     */
    @Override
    public void onKill(PerkContext ctx, int tier) {
        if (!TriggeredPerkChecks.combatant(ctx)) return;

        double bonus = TriggeredPerkChecks.power(KEY, tier, 0.6);
        if (bonus <= 0.0) return;

        // A duration no longer than the windup would close the window before any hit could
        // qualify, so arming is skipped. This check runs before tryCooldown so the cooldown is not
        // spent.
        if (TriggeredPerkChecks.duration(KEY) <= WINDUP_TICKS) return;
        // State is only written once the cooldown is claimed. A later kill that claims it again
        // re-arms and restarts the windup from that kill.
        if (!ExpansionState.tryCooldown(ctx, KEY, TriggeredPerkChecks.cooldown(KEY))) return;
        ExpansionState.Memory state = ExpansionState.memory(ctx, KEY);
        // Example: a kill at tick 1000 with a duration of 100 gives until = 1100. Hits from tick
        // 1020 through 1099 get the bonus.
        state.started = ExpansionState.now(ctx);
        state.until = state.started + TriggeredPerkChecks.duration(KEY);
        state.count = 1;
        PerkFx.cue((ServerLevel) ctx.level(), ctx.player(), FeedbackStyle.ADAGIO_PRIME, tier);
    }

    /**
     * Outgoing hit modifier — adds bonus damage if the windup is complete and the
     * armed window is open.
     */
    @Override
    public float modifyDamage(PerkContext ctx, int tier, float incoming) {
        // Non-finite or non-positive damage passes through unchanged.
        if (!TriggeredPerkChecks.combatant(ctx) || !Float.isFinite(incoming) || incoming <= 0.0F) return incoming;

        double bonus = TriggeredPerkChecks.power(KEY, tier, 0.6);
        ExpansionState.Memory state = ExpansionState.memory(ctx, KEY);
        long time = ExpansionState.now(ctx);
        // All three must hold. count == 1 means armed, until is exclusive, and the windup is
        // measured from the arming kill.
        return state.count == 1
            && time < state.until
            && (time - state.started) >= WINDUP_TICKS
            ? TriggeredPerkChecks.addBonus(incoming, bonus)
            : incoming;
    }

    /**
     * After landing any accepted hit while armed, disarm.
     * If the hit qualified, play the impact VFX too.
     */
    @Override
    public void onHit(PerkContext ctx, int tier) {
        if (!TriggeredPerkChecks.acceptedHit(ctx)) return;

        ExpansionState.Memory state = ExpansionState.memory(ctx, KEY);
        // Any accepted hit while armed clears the state. This includes a hit during the windup or
        // after the window, which got no bonus.
        if (state.count == 1) {
            long time = ExpansionState.now(ctx);
            // Same test as modifyDamage plus power > 0, so the impact effect plays only on a hit
            // that was boosted.
            if (time < state.until && (time - state.started) >=  WINDUP_TICKS && TriggeredPerkChecks.power(KEY, tier, 0.6) > 0.0) 
                PerkFx.impact((ServerLevel) ctx.level(), ctx.target(), ctx.attacker(), FeedbackStyle.ADAGIO, tier);
        state.clear();}
    }

    // ── Tooltip ───────────────────────────────────────────────────────────────

    @Override
    public List<Component> tooltip(int tier) {
        // Shown as a whole percent with Locale.ROOT; a bonus of 0.6 displays as "60".
        double bonus = TriggeredPerkChecks.power(KEY, tier, 0.6);
        
        return List.of(
            Component.translatable("perk.zenlevex.adagio")
                .withStyle(ChatFormatting.LIGHT_PURPLE),
            Component.translatable("perk.zenlevex.adagio.desc",
                    String.format(Locale.ROOT, "%.0f", bonus * 100),
                    WINDUP_TICKS,
                    TriggeredPerkChecks.duration(KEY),
                    TriggeredPerkChecks.cooldown(KEY)
                )
                .withStyle(ChatFormatting.GRAY)
        );
    }
}
