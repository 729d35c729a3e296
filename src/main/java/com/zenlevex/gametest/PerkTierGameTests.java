/*
 * Runs in-world game tests that check each audited perk scales with its rolled tier (1 to 3) by
 * driving it through a PerkContext, or through a rolled sword, and comparing the applied effect,
 * absorption or experience orbs with the PerkTierScaling formulas and with the tooltip's
 * translation arguments. Several tests overwrite static ConfigCache fields, which are shared
 * global state, and restore them in finally blocks so a failing assertion does not leak settings
 * into later tests. Three helpers build a target-less context, a legendary sword carrying one
 * rolled perk, and the argument array of a tooltip's second line.
 */
package com.zenlevex.gametest;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRegistry;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.impl.EnduringPresencePerk;
import com.zenlevex.perk.impl.IronLungsPerk;
import com.zenlevex.perk.impl.LightweightPerk;
import com.zenlevex.perk.impl.ReassurancePerk;
import com.zenlevex.perk.impl.RimePerk;
import com.zenlevex.perk.impl.SprintGripPerk;
import com.zenlevex.perk.impl.SurplusPerk;
import com.zenlevex.perk.impl.WellspringPerk;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * End-to-end proof that the audited reachable perks scale with their rolled tier consistently across
 * runtime effects and generated tooltip arguments.
 */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class PerkTierGameTests {
    /**
     * Static test holder; never instantiated.
     */
    private PerkTierGameTests() {
    }

    /**
     * The exact count of 70 makes any registry addition or removal fail until this audit is
     * revisited.
     */
    @GameTest(batch = "perk_tiers", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void allSeventyPerksDescribeThreeGameplayTiers(GameTestHelper helper) {
        helper.assertTrue(PerkRegistry.all().size() == 70, "Update the full perk-tier audit for registry changes");
        for (Perk perk : PerkRegistry.all()) {
            helper.assertTrue(perk.getMaxTier() == 3, perk.id() + " does not expose the audited I-III tiers");
            // Only adjacent tiers are compared (1 vs 2 and 2 vs 3); tier 1 and tier 3 are never
            // compared with each other directly.
            helper.assertTrue(!perk.tooltip(1).equals(perk.tooltip(2)) && !perk.tooltip(2).equals(perk.tooltip(3)),
                perk.id() + " has indistinguishable tier descriptions under the default test settings");
        }
        helper.succeed();
    }

    @GameTest(batch = "perk_tiers", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void heldUtilityDurationsMatchTheirTooltipsAtEveryTier(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // Pins the tick counter so any tick-based cadence inside the perks starts from a known
        // value.
        player.tickCount = 0;
        PerkContext ctx = context(helper, player);
        // One player is reused for every tier, which works because verifyHeldPulse removes the
        // effect before each pulse; otherwise a longer pulse from an earlier tier could hide a
        // wrong duration.
        for (int tier = 1; tier <= 3; tier++) {
            verifyHeldPulse(helper, player, ctx, IronLungsPerk.INSTANCE,
                MobEffects.DAMAGE_RESISTANCE, ConfigCache.ironLungsPulseTicks, tier);
            // Sprint Grip and Lightweight both apply PERK_SPEED, so the removal inside
            // verifyHeldPulse also keeps one perk's pulse from masking the other's.
            verifyHeldPulse(helper, player, ctx, SprintGripPerk.INSTANCE,
                ModEffects.PERK_SPEED, ConfigCache.sprintGripPulseTicks, tier);
            verifyHeldPulse(helper, player, ctx, LightweightPerk.INSTANCE,
                ModEffects.PERK_SPEED, ConfigCache.lightweightPulseTicks, tier);
        }
        helper.succeed();
    }

    @GameTest(batch = "perk_tiers", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void rimeChangesDurationNotSlowAmplifier(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // An AI-less zombie stays put as a stable hit target.
        Zombie target = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(1, 2, 1));
        for (int tier = 1; tier <= 3; tier++) {
            // Clearing Chill before each hit makes the effect read below come only from this
            // tier's hit.
            target.removeEffect(ModEffects.CHILL);
            RimePerk.INSTANCE.onHit(new PerkContext(helper.getLevel(), player, player, target,
                ItemStack.EMPTY, 1.0F, false, null), tier);
            MobEffectInstance effect = target.getEffect(ModEffects.CHILL);
            int expected = PerkTierScaling.duration(ConfigCache.rimeDurationTicks, tier);
            // The amplifier must stay 0 at every tier; only the duration may grow, and the first
            // tooltip argument must equal that same duration.
            helper.assertTrue(effect != null && effect.getAmplifier() == 0 && effect.getDuration() == expected,
                "Rime tier " + tier + " has incorrect duration or amplifier");
            helper.assertTrue(descriptionArgs(RimePerk.INSTANCE, tier)[0].equals(expected), "Rime tooltip drifted");
        }
        helper.succeed();
    }

    @GameTest(batch = "perk_tiers", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void keepGoingScalesOnActualDamageAndPreservesStrongerResistance(GameTestHelper helper) {
        for (int tier = 1; tier <= 3; tier++) {
            // A fresh player per tier keeps the previous tier's Resistance and hurt cooldown from
            // carrying over.
            ServerPlayer player = helper.makeMockServerPlayerInLevel();
            player.setGameMode(GameType.SURVIVAL);
            // The perk is reached through a rolled main-hand sword rather than a direct call, so
            // the roll and equip path is exercised too.
            player.setItemSlot(EquipmentSlot.MAINHAND, sword("keep_going", tier));
            // If the hurt were rejected the damage-triggered perk would never run, so this guards
            // the meaning of the assertion that follows.
            helper.assertTrue(player.hurt(helper.getLevel().damageSources().fellOutOfWorld(), 2.0F),
                "Fixture damage rejected");
            MobEffectInstance effect = player.getEffect(MobEffects.DAMAGE_RESISTANCE);
            helper.assertTrue(effect != null && effect.getAmplifier() == 0 &&
                    effect.getDuration() == PerkTierScaling.duration(ConfigCache.keepGoingPulseTicks, tier),
                "Keep Going ignored the rolled tier");

            // Plants a stronger external Resistance (amplifier 2, 1000 ticks), then clears the
            // vanilla hurt cooldown so the second hit is processed rather than ignored.
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 1000, 2));
            player.invulnerableTime = 0;
            player.hurt(helper.getLevel().damageSources().fellOutOfWorld(), 2.0F);
            effect = player.getEffect(MobEffects.DAMAGE_RESISTANCE);
            // The stronger effect must survive untouched: same amplifier and duration.
            helper.assertTrue(effect != null && effect.getAmplifier() == 2 && effect.getDuration() == 1000,
                "Keep Going weakened an external Resistance effect");
        }
        helper.succeed();
    }

    @GameTest(batch = "perk_tiers", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void regenerationActuallyHealsAndHigherTiersImproveCadence(GameTestHelper helper) {
        // Snapshots the five settings this test overwrites; the finally block restores them even
        // when an assertion throws.
        int oldReassurancePulse = ConfigCache.reassurancePulseTicks;
        int oldReassuranceInterval = ConfigCache.reassuranceIntervalTicks;
        double oldThreshold = ConfigCache.reassuranceHealthThreshold;
        int oldEnduringPulse = ConfigCache.enduringPresencePulseTicks;
        int oldEnduringInterval = ConfigCache.enduringPresenceIntervalTicks;
        try {
            // Fixed values make the expected heal totals below (3, 4, 6) deterministic regardless
            // of the user's config.
            ConfigCache.reassurancePulseTicks = 40;
            ConfigCache.reassuranceIntervalTicks = 100;
            ConfigCache.reassuranceHealthThreshold = 0.5D;
            ConfigCache.enduringPresencePulseTicks = 60;
            ConfigCache.enduringPresenceIntervalTicks = 100;
            for (Perk perk : List.of(ReassurancePerk.INSTANCE, EnduringPresencePerk.INSTANCE)) {
                // previous is reset for each perk, so each perk's tiers are compared only against
                // each other.
                float previous = 0.0F;
                for (int tier = 1; tier <= 3; tier++) {
                    ServerPlayer player = helper.makeMockServerPlayerInLevel();
                    player.setHealth(2.0F);
                    PerkContext ctx = context(helper, player);
                    // Simulates 300 ticks by hand, calling the held tick every 5th tick (60 calls)
                    // and advancing Regeneration each tick by calling tick on the instance
                    // directly; the effect is removed once tick reports it has expired.
                    for (int tick = 0; tick < 300; tick++) {
                        player.tickCount = tick;
                        if (tick % 5 == 0) perk.onHeldTick(ctx, tier);
                        MobEffectInstance effect = player.getEffect(MobEffects.REGENERATION);
                        if (effect != null) {
                            helper.assertTrue(effect.getAmplifier() == 0,
                                "Utility raised the Regeneration amplifier");
                            if (!effect.tick(player, () -> {
                            })) player.removeEffect(MobEffects.REGENERATION);
                        }
                    }
                    float healed = player.getHealth() - 2.0F;
                    helper.assertTrue(healed > previous, perk.id() + " did not heal more at tier " + tier);
                    // With these settings the expected heals are 3, 4 and 6 health points for
                    // tiers 1, 2 and 3; a skipped or duplicated refresh would shift the total away
                    // from them.
                    helper.assertTrue(Math.abs(healed - new float[] {3.0F, 4.0F, 6.0F}[tier - 1]) < 0.001,
                        perk.id() + " refresh cadence unexpectedly skipped or duplicated a heal");
                    previous = healed;
                }
            }
        } finally {
            ConfigCache.reassurancePulseTicks = oldReassurancePulse;
            ConfigCache.reassuranceIntervalTicks = oldReassuranceInterval;
            ConfigCache.reassuranceHealthThreshold = oldThreshold;
            ConfigCache.enduringPresencePulseTicks = oldEnduringPulse;
            ConfigCache.enduringPresenceIntervalTicks = oldEnduringInterval;
        }
        helper.succeed();
    }

    @GameTest(batch = "perk_tiers", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void wellspringGrantsItsExactAdvertisedShieldAndRefreshes(GameTestHelper helper) {
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = helper.makeMockServerPlayerInLevel();
            PerkContext ctx = context(helper, player);
            WellspringPerk.INSTANCE.onKill(ctx, tier);
            // Hearts are converted to health points at 2 per heart, e.g. 2 hearts give 4.0
            // absorption.
            float expected = (float) (PerkTierScaling.wellspringHearts(ConfigCache.wellspringMaxHearts, tier) * 2.0D);
            helper.assertTrue(Math.abs(player.getAbsorptionAmount() - expected) < 0.001,
                "Vanilla Absorption I over-granted Wellspring tier " + tier);
            MobEffectInstance effect = player.getEffect(MobEffects.ABSORPTION);
            helper.assertTrue(effect != null && effect.getAmplifier() == 0 &&
                    effect.getDuration() == PerkTierScaling.wellspringDuration(ConfigCache.wellspringDurationTicks, tier),
                "Wellspring duration does not match its tier");

            // Simulates a partly spent shield (0.5 left) and one effect tick, then a second kill
            // must restore the full expected amount.
            player.setAbsorptionAmount(0.5F);
            effect.tick(player, () -> {
            });
            WellspringPerk.INSTANCE.onKill(ctx, tier);
            helper.assertTrue(Math.abs(player.getAbsorptionAmount() - expected) < 0.001,
                "Wellspring did not replenish a partially consumed shield");
        }
        helper.succeed();
    }

    @GameTest(batch = "perk_tiers", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void wellspringLeavesStrongerPotionAndAttributeShieldsUntouched(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // A stronger Absorption (amplifier 3, 1000 ticks, not ambient, visible, no icon); a copy
        // is taken so the comparison sees the pre-kill state, including its display flags.
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 1000, 3, false, true, false));
        MobEffectInstance before = new MobEffectInstance(player.getEffect(MobEffects.ABSORPTION));
        float shield = player.getAbsorptionAmount();
        WellspringPerk.INSTANCE.onKill(context(helper, player), 1);
        helper.assertTrue(before.equals(player.getEffect(MobEffects.ABSORPTION)) && player.getAbsorptionAmount() == shield,
            "Wellspring changed a stronger potion shield or its presentation");

        player.removeEffect(MobEffects.ABSORPTION);
        // Raising the max-absorption attribute lets the 12.0 shield be stored without being
        // clamped, giving a shield with no Absorption effect behind it.
        player.getAttribute(Attributes.MAX_ABSORPTION).setBaseValue(20.0D);
        player.setAbsorptionAmount(12.0F);
        WellspringPerk.INSTANCE.onKill(context(helper, player), 3);
        // A tier 3 kill must neither lower this shield nor add an Absorption effect that would
        // later expire it.
        helper.assertTrue(player.getAbsorptionAmount() == 12.0F && !player.hasEffect(MobEffects.ABSORPTION),
            "Wellspring imposed an expiry on a stronger shield supplied without the vanilla effect");
        helper.succeed();
    }

    @GameTest(batch = "perk_tiers", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void utilityRefreshDoesNotWeakenExternalBuffs(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        player.tickCount = 0;
        player.setHealth(2.0F);
        PerkContext ctx = context(helper, player);
        // External buffs at amplifier 2 for 1000 ticks; every utility perk then pulses at tier 3,
        // and each of the three effects must keep exactly that amplifier and duration.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 1000, 2));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 1000, 2));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 1000, 2));
        EnduringPresencePerk.INSTANCE.onHeldTick(ctx, 3);
        ReassurancePerk.INSTANCE.onHeldTick(ctx, 3);
        IronLungsPerk.INSTANCE.onHeldTick(ctx, 3);
        SprintGripPerk.INSTANCE.onHeldTick(ctx, 3);
        LightweightPerk.INSTANCE.onHeldTick(ctx, 3);
        for (Holder<MobEffect> type : List.of(MobEffects.REGENERATION, MobEffects.DAMAGE_RESISTANCE,
            MobEffects.MOVEMENT_SPEED)) {
            MobEffectInstance effect = player.getEffect(type);
            helper.assertTrue(effect != null && effect.getAmplifier() == 2 && effect.getDuration() == 1000,
                "A utility pulse weakened an existing external buff");
        }
        helper.succeed();
    }

    @GameTest(batch = "perk_tiers", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void zeroSettingsDisableRegenerationShieldsAndBonusExperience(GameTestHelper helper) {
        // Snapshots the four settings forced to zero here; restored in finally.
        int oldReassurance = ConfigCache.reassurancePulseTicks;
        int oldEnduring = ConfigCache.enduringPresencePulseTicks;
        int oldWellspring = ConfigCache.wellspringDurationTicks;
        int oldSurplus = ConfigCache.surplusXpPerTier;
        try {
            ConfigCache.reassurancePulseTicks = 0;
            ConfigCache.enduringPresencePulseTicks = 0;
            ConfigCache.wellspringDurationTicks = 0;
            ConfigCache.surplusXpPerTier = 0;
            ServerPlayer player = helper.makeMockServerPlayerInLevel();
            player.tickCount = 0;
            player.setHealth(2.0F);
            PerkContext ctx = context(helper, player);
            ReassurancePerk.INSTANCE.onHeldTick(ctx, 3);
            EnduringPresencePerk.INSTANCE.onHeldTick(ctx, 3);
            WellspringPerk.INSTANCE.onKill(ctx, 3);
            // With zero settings none of the three utilities may leave Regeneration, Absorption or
            // any absorption amount behind.
            helper.assertTrue(!player.hasEffect(MobEffects.REGENERATION) &&
                    !player.hasEffect(MobEffects.ABSORPTION) && player.getAbsorptionAmount() == 0.0F,
                "A disabled utility still applied its effect");

            Zombie target = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(1, 2, 1));
            // Counts orbs within 2 blocks around the zombie before and after the Surplus kill; the
            // count must not change and the tooltip must advertise 0.
            AABB area = target.getBoundingBox().inflate(2.0D);
            int before = helper.getLevel().getEntitiesOfClass(ExperienceOrb.class, area).size();
            SurplusPerk.INSTANCE.onKill(new PerkContext(helper.getLevel(), player, player, target,
                ItemStack.EMPTY, 1.0F, false, null), 3);
            helper.assertTrue(helper.getLevel().getEntitiesOfClass(ExperienceOrb.class, area).size() == before &&
                    descriptionArgs(SurplusPerk.INSTANCE, 3)[0].equals(0),
                "Surplus forced one XP despite a zero setting");
        } finally {
            ConfigCache.reassurancePulseTicks = oldReassurance;
            ConfigCache.enduringPresencePulseTicks = oldEnduring;
            ConfigCache.wellspringDurationTicks = oldWellspring;
            ConfigCache.surplusXpPerTier = oldSurplus;
        }
        helper.succeed();
    }

    /**
     * Removes the effect, applies one held pulse, and requires amplifier 0 with duration
     * PerkTierScaling.duration(baseTicks, tier); the first tooltip argument must equal that same
     * number, tying runtime to tooltip.
     */
    private static void verifyHeldPulse(GameTestHelper helper, ServerPlayer player, PerkContext ctx,
                                        Perk perk, Holder<MobEffect> type, int baseTicks, int tier) {
        player.removeEffect(type);
        perk.onHeldTick(ctx, tier);
        int expected = PerkTierScaling.duration(baseTicks, tier);
        MobEffectInstance effect = player.getEffect(type);
        helper.assertTrue(effect != null && effect.getAmplifier() == 0 && effect.getDuration() == expected,
            perk.id() + " has the wrong tier duration or a high utility amplifier");
        helper.assertTrue(descriptionArgs(perk, tier)[0].equals(expected), perk.id() + " tooltip/runtime mismatch");
    }

    /**
     * Expects the second tooltip component to be translatable; the int comparisons used by callers
     * only pass if the argument is an Integer of the same value, so a Long or Float argument would
     * fail.
     */
    private static Object[] descriptionArgs(Perk perk, int tier) {
        return ((TranslatableContents) perk.tooltip(tier).get(1).getContents()).getArgs();
    }

    private static PerkContext context(GameTestHelper helper, ServerPlayer player) {
        // A context with no target, an empty stack and a zero float suits perks that act only on
        // the holder.
        return new PerkContext(helper.getLevel(), player, player, null, ItemStack.EMPTY, 0.0F, false, null);
    }

    /**
     * Builds a legendary roll with fixed stats and a single perk, addressed by ZenleVex.rl(perk)
     * at the given tier, and applies it to a fresh sword.
     */
    private static ItemStack sword(String perk, int tier) {
        ItemStack stack = new ItemStack(ModItems.RANDROLL_SWORD.get());
        RandRollWeaponItem.applyRoll(stack, new WeaponRoll(Rarity.LEGENDARY,
            new WeaponStats(7.0F, 1.6F, 3.0F, 0.0F, 300),
            List.of(new RolledPerk(ZenleVex.rl(perk), tier)), "", ""));
        return stack;
    }
}
