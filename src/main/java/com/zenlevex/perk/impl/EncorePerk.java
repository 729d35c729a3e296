/*
 * Precision kills with a rolled weapon grant a temporary reach extension through EncoreReachLease,
 * gated by a cooldown. onKill grants the lease, and onHeldTick reconciles it against the current
 * time on every server-side held tick. The tooltip shows the power, duration and cooldown from the
 * same TriggeredPerkChecks calls that onKill uses.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;
import com.zenlevex.perk.expansion.EncoreReachLease;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.TriggeredPerkChecks;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** Precision kills with a rolled weapon grant a short reach extension, gated by a cooldown. */
public final class EncorePerk extends TriggeredPerk {
  public static final EncorePerk INSTANCE = new EncorePerk();
  public static final String KEY = "encore";

  private EncorePerk() {
    super(ZenleVex.rl("encore"), EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2,
        PerkSlot.TRAIT_3, PerkSlot.TRAIT_4), EnumSet.of(PerkRollTag.UTILITY), ARCHETYPE_MELEE, 3);
  }

  @Override
  public void onKill(PerkContext ctx, int tier) {
    // tryCooldown comes last in the short-circuit chain, so it is reached only once every other
    // check passes. It runs before grant, so a grant that fails afterward has still gone through
    // the cooldown call.
    if (!ctx.precision() || !TriggeredPerkChecks.combatant(ctx) ||
        !(ctx.weapon().getItem() instanceof RandRollWeaponItem) ||
        TriggeredPerkChecks.power(KEY, tier, 0.60D) <= 0.0D ||
        TriggeredPerkChecks.duration(KEY) == 0 ||
        !ExpansionState.tryCooldown(ctx, KEY, TriggeredPerkChecks.cooldown(KEY))) return;
    // The cue plays only when grant reports success.
    if (EncoreReachLease.grant(ctx.player(), ctx.weapon(), ExpansionState.now(ctx), tier,
        TriggeredPerkChecks.duration(KEY)))
      PerkFx.cue((ServerLevel) ctx.level(), ctx.player(), FeedbackStyle.ENCORE, tier);
  }

  @Override
  public void onHeldTick(PerkContext ctx, int tier) {
    // Reconciling runs every held tick on the server with the current time, whatever the kill
    // state.
    if (ctx.player() != null && ctx.level() instanceof ServerLevel)
      EncoreReachLease.reconcile(ctx.player(), ExpansionState.now(ctx));
  }

  @Override
  public List<Component> tooltip(int tier) {
    // Locale.ROOT keeps a dot as the decimal separator. The 0.60 argument matches onKill, so the
    // shown power is the one checked there.
    return List.of(Component.translatable("perk.zenlevex.encore")
            .withStyle(ChatFormatting.LIGHT_PURPLE),
        Component.translatable("perk.zenlevex.encore.desc",
            String.format(Locale.ROOT, "%.2f", TriggeredPerkChecks.power(KEY, tier, 0.60D)),
            TriggeredPerkChecks.duration(KEY), TriggeredPerkChecks.cooldown(KEY))
            .withStyle(ChatFormatting.GRAY));
  }
}
