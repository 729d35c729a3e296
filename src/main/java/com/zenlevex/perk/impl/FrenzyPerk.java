package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.event.CombatBuffState;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The Frenzy perk: rewards sustained attacking with the same weapon.
 *
 * <ul>
 *   <li>{@link #onHit}: binds the weapon, restarts the combat start after the decay window
 *       has lapsed, then stamps the hit time.</li>
 *   <li>{@link #modifyDamage}: scales damage once the ramp time is met, while the same weapon
 *       is used and the decay window has not lapsed.</li>
 * </ul>
 */
public class FrenzyPerk extends TriggeredPerk {

    public static final FrenzyPerk INSTANCE = new FrenzyPerk();

    private FrenzyPerk() {
        super(ZenleVex.rl("frenzy"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.DAMAGE_STACK), 3);
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        ServerPlayer player = ctx.player();
        if (player == null) return;

        // Rebinds on every hit. modifyDamage boosts only while the same weapon matches.
        CombatBuffState.bindWeapon(player, ctx.weapon());

        long now = ctx.level().getGameTime();
        long last = player.getData(ModAttachments.FRENZY_LAST_HIT.get());
        long combatStart = player.getData(ModAttachments.FRENZY_COMBAT_START.get());

        // A stored 0 means no earlier hit. A gap longer than frenzyDecayTicks restarts the ramp
        // from this hit, as does a missing combat start.
        boolean decayed = last == 0L || (now - last) > ConfigCache.frenzyDecayTicks;
        if (decayed || combatStart == 0L) {
            player.setData(ModAttachments.FRENZY_COMBAT_START.get(), now);
        }
        // Stamped after the decay check, so that check compares against the previous hit and not
        // this one.
        player.setData(ModAttachments.FRENZY_LAST_HIT.get(), now);

        // Re-reads the start time because it may have just been reset above.
        boolean active = (now - player.getData(ModAttachments.FRENZY_COMBAT_START.get()))
                >= ConfigCache.frenzyRampTicks;
        if (active && ConfigCache.frenzyMaxBonusPct > 0.0 && ctx.level() instanceof ServerLevel level) {
            PerkFx.cue(level, player, FeedbackStyle.FRENZY, tier);
        }
    }

    @Override
    public float modifyDamage(PerkContext ctx, int tier, float damage) {
        ServerPlayer player = ctx.player();
        if (player == null || !CombatBuffState.matchesWeapon(player, ctx.weapon())) return damage;

        long now = ctx.level().getGameTime();
        long last = player.getData(ModAttachments.FRENZY_LAST_HIT.get());
        long combatStart = player.getData(ModAttachments.FRENZY_COMBAT_START.get());
        // All three must hold. Example: with decay 60 and ramp 100, hits spaced at most 60 ticks
        // apart keep the combat alive, and the bonus begins 100 ticks after the first hit.
        boolean active = last != 0L
                && (now - last) <= ConfigCache.frenzyDecayTicks
                && (now - combatStart) >= ConfigCache.frenzyRampTicks;
        if (!active) return damage;

        // Linear: each assigned tier adds ConfigCache.frenzyMaxBonusPct of the base hit.
        return damage * (1.0F + (float) (ConfigCache.frenzyMaxBonusPct * tier));
    }

    @Override
    public List<Component> tooltip(int tier) {
        // Example: frenzyMaxBonusPct 0.1 at tier 3 shows 30. A ramp of 100 ticks shows "5.00"
        // seconds.
        int pct = (int) Math.round(ConfigCache.frenzyMaxBonusPct * tier * 100.0);
        // Locale.ROOT pins the decimal separator to '.' regardless of the player's system locale.
        String ramp = String.format(Locale.ROOT, "%.2f", ConfigCache.frenzyRampTicks / 20.0);
        return List.of(
                Component.translatable("perk.zenlevex.frenzy").withStyle(ChatFormatting.RED),
                Component.translatable("perk.zenlevex.frenzy.desc", pct, ramp).withStyle(ChatFormatting.GRAY));
    }
}
