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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** "Enduring Presence" - origin perk that pulses Regeneration I at a tier-scaled interval while held. */
public class EnduringPresencePerk extends PassivePerk {

    public static final EnduringPresencePerk INSTANCE = new EnduringPresencePerk();

    private EnduringPresencePerk() {
        super(ZenleVex.rl("enduring_presence"), EnumSet.of(PerkSlot.ORIGIN), EnumSet.noneOf(PerkRollTag.class), 3);
    }

    @Override
    public void onHeldTick(PerkContext ctx, int tier) {
        // A context without a player has nothing to apply the effect to, so the tick is skipped.
        if (ctx.player() == null) return;
        int pulse = PerkTierScaling.regenerationPulse(com.zenlevex.config.ConfigCache.enduringPresencePulseTicks);
        // A zero pulse turns the perk off. Otherwise only ticks that isPulseTick accepts for the
        // player's tickCount and the tier's interval go on, so the effect is refreshed
        // periodically rather than on every tick.
        if (pulse == 0
                || !PerkTierScaling.isPulseTick(ctx.player().tickCount, PerkTierScaling.regenerationInterval(com.zenlevex.config.ConfigCache.enduringPresenceIntervalTicks, tier))) {
            return;
        }
        // Ambient effect without particles, icon still shown.
        if (ctx.player().addEffect(new MobEffectInstance(MobEffects.REGENERATION, pulse, 0, true, false, true))) {
            OriginTraitSupport.visual(ctx, FeedbackStyle.ENDURING_PRESENCE, tier, 100);
        }
    }

    /**
     * Pulse length comes before interval, matching the order of the description's placeholders.
     */
    @Override public List<Component> tooltip(int tier) {
        return List.of(
                Component.translatable("perk.zenlevex.enduring_presence").withStyle(ChatFormatting.GREEN),
                Component.translatable("perk.zenlevex.enduring_presence.desc",
                                PerkTierScaling.regenerationPulse(com.zenlevex.config.ConfigCache.enduringPresencePulseTicks),
                                PerkTierScaling.regenerationInterval(com.zenlevex.config.ConfigCache.enduringPresenceIntervalTicks, tier))
                        .withStyle(ChatFormatting.GRAY));
    }
}
