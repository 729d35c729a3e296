package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.DotAttribution;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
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
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Bleed: on hit, applies the Bleed MobEffect to the target. The first application uses
 * amplifier 0; re-hits add one amplifier level, capped at tier-1.
 *
 * Config: bleedDamagePerTick, bleedDurationTicks, bleedTickInterval
 *
 * Fires onHit only.
 */
public class BleedPerk extends TriggeredPerk {

    public static final BleedPerk INSTANCE = new BleedPerk();

    private BleedPerk() {
        super(
            ZenleVex.rl("bleed"),
            EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
            EnumSet.of(PerkRollTag.DOT),
            3
        );
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        if (ctx.target() == null || !(ctx.level() instanceof ServerLevel sl)) return;

        // No existing bleed starts at amplifier 0; otherwise step up by one, capped at tier-1.
        MobEffectInstance existing = ctx.target().getEffect(ModEffects.BLEED);
        // At tier 1 the cap is 0, so bleed never stacks past amplifier 0.
        int maxAmplifier = tier - 1;
        // At tier 3 repeated hits give 0, 1, 2, 2. An existing bleed above tier-1 is requested
        // again at tier-1, below its current level.
        int nextAmplifier = existing == null
            ? 0
            : Math.min(existing.getAmplifier() + 1, maxAmplifier);

        // Each hit asks for the full configured duration again.
        MobEffectInstance next = new MobEffectInstance(
            ModEffects.BLEED,
            ConfigCache.bleedDurationTicks,
            nextAmplifier
        );
        // Pass the attacker as the effect source so damage from the effect can be credited to them.
        boolean applied = ctx.target().addEffect(next, ctx.attacker());
        // Attribution and feedback happen only if the target accepted the effect.
        if (applied) DotAttribution.recordAcceptedApplication(ctx.target(), ModEffects.BLEED, ctx.attacker());
        if (applied) PerkFx.impact((ServerLevel) ctx.level(), ctx.target(), ctx.attacker(),
            FeedbackStyle.BLEED, tier);
	}

    @Override
    public List<Component> tooltip(int tier) {
        // Per-tick output at the current tier.
        double perTick = ConfigCache.bleedDamagePerTick * tier;
        // The tick interval is shown as at least 1 so a configured 0 never displays.
        int durationTicks = ConfigCache.bleedDurationTicks;
        return List.of(
            Component.translatable("perk.zenlevex.bleed")
                .withStyle(ChatFormatting.DARK_RED),
            Component.translatable("perk.zenlevex.bleed.desc",
                String.valueOf(tier),
                String.format(Locale.ROOT, "%.2f", perTick),
                Math.max(1, ConfigCache.bleedTickInterval),
                durationTicks).withStyle(ChatFormatting.GRAY)
        );
	}
}
