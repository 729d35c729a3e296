/*
 * Game tests for four triggered perks: Adagio, One for All, Encore and Timed Payload. Each test
 * calls the perk hooks directly or goes through vanilla damage, then checks ExpansionState memory,
 * attribute values, queue state and entity health. Fixtures come from the helpers at the bottom: a
 * mock player, a freshly rolled legendary sword carrying one perk at a chosen tier, cows as
 * targets, and a PerkContext that ties them together. Time is moved forward by backdating memory
 * fields or by passing future tick values to the queue, not by waiting. Tests that change shared
 * config, scoreboard teams or attribute modifiers put them back in finally blocks.
 */
package com.zenlevex.gametest;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.expansion.EncoreReachLease;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.expansion.TimedPayloadQueue;
import com.zenlevex.perk.impl.AdagioPerk;
import com.zenlevex.perk.impl.EncorePerk;
import com.zenlevex.perk.impl.OneForAllPerk;
import com.zenlevex.perk.impl.TimedPayloadPerk;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * All tests sit in the triggered_expansion batch under the zenlevex namespace. With prefix
 * templating off, each test names its structure explicitly, and every test here uses the vanilla
 * empty bastion template.
 */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class TriggeredExpansionGameTests {
    /**
     * Cannot be instantiated; the framework invokes the static test methods directly.
     */
    private TriggeredExpansionGameTests() {
    }

    // ---- Adagio ----------------------------------------------------------

    @GameTest(batch = "triggered_expansion",
            templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void adagioWindupConsumesOnlyOneAcceptedStrikeAndCannotSwapPastCooldown(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack weapon = equip(player, "adagio", 3);
        LivingEntity target = cow(helper, 2, 2);

        // Damage 1.0 makes this an accepted strike. The same context is reused for the kill, the
        // boosted hit and the consuming hit, so all of them read and write one memory entry.
        PerkContext ctx = context(helper, player, target, weapon, 1.0f, false);
        // The kill arms Adagio and sets count to 1. The windup has not elapsed yet, so damage must
        // stay at 10.
        AdagioPerk.INSTANCE.onKill(ctx, 3);
        ExpansionState.Memory memory = ExpansionState.memory(ctx, "adagio");
        helper.assertTrue(memory.count == 1, "A kill did not arm Adagio");
        helper.assertTrue(AdagioPerk.INSTANCE.modifyDamage(ctx, 3, 10.0f) == 10.0f,
                "Adagio skipped its windup");

        // A zero-damage context counts as the unaccepted hit, and count must stay at 1 after it.
        AdagioPerk.INSTANCE.onHit(context(helper, player, target, weapon, 0.0f, false), 3);
        helper.assertTrue(memory.count == 1, "An unaccepted hit spent the charge");

        // Backdating the start by 20 ticks completes the windup without waiting. Adagio III then
        // turns 10 damage into 16, a multiplier of 1.6.
        memory.started = ExpansionState.now(ctx) - 20L;
        helper.assertTrue(close(AdagioPerk.INSTANCE.modifyDamage(ctx, 3, 10.0f), 16.0),
                "Adagio III has the wrong bonus");

        // Setting health to zero makes the next hit lethal, so the test checks that a killing blow
        // still spends the charge.
        target.setHealth(0.0f);
        AdagioPerk.INSTANCE.onHit(ctx, 3);
        helper.assertTrue(memory.count == 0, "An accepted lethal hit did not consume the charge");
        helper.assertTrue(AdagioPerk.INSTANCE.modifyDamage(ctx, 3, 10.0f) == 10.0f,
                "One charge boosted multiple hits");

        // Putting a new stack in the main hand simulates a weapon swap. A kill on the new weapon
        // must not arm, and remaining > 0 shows the cooldown started by the first kill still
        // applies across weapons.
        ItemStack replacement = equip(player, "adagio", 3);
        PerkContext swapped = context(helper, player, cow(helper, 2, 3), replacement, 1.0f, false);
        AdagioPerk.INSTANCE.onKill(swapped, 3);
        helper.assertTrue(ExpansionState.memory(swapped, "adagio").count == 0
                        && ExpansionState.remaining(swapped, "adagio") > 0,
                "A second weapon bypassed the actor-wide Adagio cooldown");
        helper.succeed();
    }

    @GameTest(batch = "triggered_expansion",
            templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void rushedAdagioStrikesForfeitTheChargeAndNativeDamageConsumesIt(GameTestHelper helper) {
        // A hit in the same tick as the kill spends the charge before the windup completes.
        ServerPlayer earlyPlayer = player(helper);
        ItemStack earlyWeapon = equip(earlyPlayer, "adagio", 1);
        LivingEntity earlyTarget = cow(helper, 1, 2);
        PerkContext early = context(helper, earlyPlayer, earlyTarget, earlyWeapon, 1.0f, false);
        AdagioPerk.INSTANCE.onKill(early, 1);
        AdagioPerk.INSTANCE.onHit(early, 1);
        helper.assertTrue(ExpansionState.memory(early, "adagio").count == 0, "Rushing retained Adagio");

        ServerPlayer player = player(helper);
        ItemStack weapon = equip(player, "adagio", 3);
        LivingEntity target = cow(helper, 2, 2);
        // Max health is raised to 100 so a boosted 10-point strike leaves a measurable remainder:
        // 100 - 16 = 84.
        target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
        target.setHealth(100.0f);
        PerkContext ctx = context(helper, player, target, weapon, 1.0f, false);
        AdagioPerk.INSTANCE.onKill(ctx, 3);
        // Completes the windup by backdating the start, as in the previous test.
        ExpansionState.memory(ctx, "adagio").started = ExpansionState.now(ctx) - 20L;

        // animationsEnabled is a shared static field. It is saved here and restored in finally so
        // a failed assertion cannot leave it off for later tests.
        boolean animations = ConfigCache.animationsEnabled;
        try {
            ConfigCache.animationsEnabled = false;
            // The strike goes through vanilla hurt with a player-attack source. The test expects
            // the mod's own damage dispatch to apply the bonus and consume the charge, with no
            // direct perk call.
            helper.assertTrue(target.hurt(helper.getLevel().damageSources().playerAttack(player), 10.0f),
                    "Native test strike failed");
        } finally {
            ConfigCache.animationsEnabled = animations;
        }
        helper.assertTrue(close(target.getHealth(), 84.0),
                "Native incoming-damage dispatch did not apply Adagio III");
        helper.assertTrue(ExpansionState.memory(ctx, "adagio").count == 0,
                "Native on-hit dispatch did not consume Adagio");
        helper.succeed();
    }

    // ---- One for All -----------------------------------------------------

    @GameTest(batch = "triggered_expansion",
            templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void oneForAllRequiresDifferentAcceptedTargetsAndStartsAfterTheThirdHit(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack weapon = equip(player, "one_for_all", 3);
        // All three contexts share one weapon but point at three different cows.
        PerkContext first = context(helper, player, cow(helper, 1, 2), weapon, 1.0f, false);
        PerkContext second = context(helper, player, cow(helper, 2, 2), weapon, 1.0f, false);
        PerkContext third = context(helper, player, cow(helper, 3, 2), weapon, 1.0f, false);

        // Five hits on the same cow still count as only one distinct target, so no bonus is
        // granted.
        for (int i = 0; i < 5; i++) OneForAllPerk.INSTANCE.onHit(first, 3);
        helper.assertTrue(OneForAllPerk.INSTANCE.modifyDamage(first, 3, 10.0f) == 10.0f,
                "Repeated hits counted as different enemies");

        OneForAllPerk.INSTANCE.onHit(second, 3);
        // After two distinct targets, damage against the third is checked before its hit lands.
        // The strike that completes the set must not be boosted itself.
        helper.assertTrue(OneForAllPerk.INSTANCE.modifyDamage(third, 3, 10.0f) == 10.0f,
                "The setup's third strike was boosted early");
        OneForAllPerk.INSTANCE.onHit(third, 3);
        // Once the third distinct target is hit, One for All III gives 10 -> 12, a multiplier of
        // 1.2, even against the first cow.
        helper.assertTrue(close(OneForAllPerk.INSTANCE.modifyDamage(first, 3, 10.0f), 12.0),
                "One for All III did not arm");
        // Setting until to the current tick expires the buff at once. The hit that follows must
        // not boost damage, and remaining must still report the running cooldown.
        ExpansionState.memory(first, "one_for_all").until = ExpansionState.now(first);
        OneForAllPerk.INSTANCE.onHit(first, 3);
        helper.assertTrue(OneForAllPerk.INSTANCE.modifyDamage(first, 3, 10.0f) == 10.0f,
                "Expired One for All stayed active");
        helper.assertTrue(ExpansionState.remaining(first, "one_for_all") > 0,
                "The active cooldown was lost");

        ItemStack replacement = equip(player, "one_for_all", 3);
        // Same target as first but a new stack; the test expects its memory to start with until at
        // 0.
        PerkContext swapped = context(helper, player, first.target(), replacement, 1.0f, false);
        helper.assertTrue(ExpansionState.memory(swapped, "one_for_all").until == 0L,
                "A replacement weapon inherited the buff");
        helper.succeed();
    }

    // ---- Encore ----------------------------------------------------------

    @GameTest(batch = "triggered_expansion",
            templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void encoreRequiresPrecisionAndPreservesExternalReachWhenItExpiresOrSwaps(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack weapon = equip(player, "encore", 3);
        LivingEntity target = cow(helper, 2, 2);
        // Encore changes ENTITY_INTERACTION_RANGE. The baseline is read before any perk runs, so
        // each later check is relative to it.
        AttributeInstance attribute = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        double baseline = attribute.getValue();

        // Precision is false here, and a kill without precision must leave reach unchanged.
        EncorePerk.INSTANCE.onKill(context(helper, player, target, weapon, 0.0f, false), 3);
        helper.assertTrue(close(attribute.getValue(), baseline), "A non-precision kill activated Encore");
        PerkContext ctx = context(helper, player, target, weapon, 0.0f, true);
        EncorePerk.INSTANCE.onKill(ctx, 3);
        // Encore III adds 0.4 reach.
        helper.assertTrue(close(attribute.getValue(), baseline + 0.4), "Encore III has the wrong reach bonus");

        ResourceLocation externalId = ZenleVex.rl("gametest_external_reach");
        // A second transient modifier with its own id adds 0.75, so the test can check that
        // Encore's cleanup removes only its own modifier. While Encore holds, the total bonus is
        // 0.4 + 0.75 = 1.15.
        attribute.addTransientModifier(new AttributeModifier(externalId, 0.75,
                AttributeModifier.Operation.ADD_VALUE));
        try {
            // Damaging the stack changes its data, but the same stack is still in hand, so
            // reconcile must keep the lease.
            weapon.setDamageValue(1);
            EncoreReachLease.reconcile(player, ExpansionState.now(ctx));
            helper.assertTrue(close(attribute.getValue(), baseline + 1.15),
                    "Weapon wear incorrectly removed Encore");

            // Replacing the main-hand stack ends the lease. Reconcile must drop Encore's 0.4 and
            // keep the external 0.75.
            equip(player, "encore", 3);
            EncoreReachLease.reconcile(player, ExpansionState.now(ctx));
            helper.assertTrue(close(attribute.getValue(), baseline + 0.75)
                            && attribute.getModifier(externalId) != null,
                    "Encore cleanup removed an external modifier");

            ItemStack replacement = player.getMainHandItem();
            // A fresh lease is granted on the new stack at the current tick. Reconciling 100 ticks
            // later must remove it, leaving only the external 0.75.
            helper.assertTrue(EncoreReachLease.grant(player, replacement, ExpansionState.now(ctx), 1, 100),
                    "Could not prepare expiry lease");
            EncoreReachLease.reconcile(player, ExpansionState.now(ctx) + 100L);
            helper.assertTrue(close(attribute.getValue(), baseline + 0.75),
                    "Encore persisted after expiry");
        } finally {
            // The lease and the external modifier are both removed whatever the outcome, so this
            // reach change does not leak into other assertions.
            EncoreReachLease.clear(player);
            attribute.removeModifier(externalId);
        }
        helper.succeed();
    }

    // ---- Timed Payload ---------------------------------------------------

    @GameTest(batch = "triggered_expansion",
            templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void timedPayloadWaitsAndUsesAThreeTargetNativeDamageCap(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack weapon = equip(player, "timed_payload", 3);
        LivingEntity primary = cow(helper, 2, 2);
        // Three bystanders surround the primary. Under the three-target cap, only two of them can
        // be hit.
        List<LivingEntity> bystanders = List.of(cow(helper, 3, 2), cow(helper, 2, 3),
                cow(helper, 1, 2));
        PerkContext ctx = context(helper, player, primary, weapon, 1.0f, false);
        // Tick base for the delay checks below.
        long now = ExpansionState.now(ctx);

        TimedPayloadPerk.INSTANCE.onHit(ctx, 3);
        helper.assertTrue(TimedPayloadQueue.pending(player), "Timed Payload did not schedule");
        // At 11 ticks the payload is still pending, and the cow keeps its default 10 health.
        helper.assertTrue(TimedPayloadQueue.process(player, now + 11L) == 0 && primary.getHealth() == 10.0f,
                "Payload detonated early");

        // At 12 ticks it detonates. The 3 successful impacts are the primary (10 -> 9) plus two of
        // the three bystanders.
        int successful = TimedPayloadQueue.process(player, now + 12L);
        long damagedOthers = bystanders.stream().filter(entity -> entity.getHealth() < 10.0f).count();
        helper.assertTrue(successful == 3 && close(primary.getHealth(), 9.0) && damagedOthers == 2L,
                "Payload did not apply exactly one capped native burst");
        // A second process call finds nothing, so a delivered entry is removed from the queue.
        helper.assertTrue(TimedPayloadQueue.process(player, now + 13L) == 0
                        && !TimedPayloadQueue.pending(player),
                "Payload delivered twice");

        // A second hit right away must not schedule, because the actor cooldown is still running.
        TimedPayloadPerk.INSTANCE.onHit(ctx, 3);
        helper.assertTrue(!TimedPayloadQueue.pending(player), "Payload bypassed its actor cooldown");
        helper.succeed();
    }

    @GameTest(batch = "triggered_expansion",
            templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void timedPayloadCancelsForDeadTargetsAndWeaponChanges(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack weapon = equip(player, "timed_payload", 2);
        LivingEntity primary = cow(helper, 2, 2);
        // These fixtures call schedule directly and use overworld game time as the tick base.
        long now = helper.getLevel().getServer().overworld().getGameTime();
        helper.assertTrue(TimedPayloadQueue.schedule(player, primary, weapon, now + 12L, 0.75f, 2),
                "Fixture schedule failed");
        // Discarding the primary before the due tick makes the entry invalid. Process must drop it
        // without counting a success.
        primary.discard();
        helper.assertTrue(TimedPayloadQueue.process(player, now + 12L) == 0
                        && !TimedPayloadQueue.pending(player),
                "Dead target produced a payoff");

        primary = cow(helper, 2, 3);
        helper.assertTrue(TimedPayloadQueue.schedule(player, primary, weapon, now + 12L, 0.75f, 2),
                "Second fixture schedule failed");
        // Swapping the main-hand stack must cancel the entry, even though processing at now comes
        // before its due tick.
        equip(player, "timed_payload", 2);
        helper.assertTrue(TimedPayloadQueue.process(player, now) == 0 && !TimedPayloadQueue.pending(player),
                "A weapon swap retained a queued payload");
        helper.assertTrue(primary.getHealth() == 10.0f, "A canceled payload dealt damage");
        helper.succeed();
    }

    @GameTest(batch = "triggered_expansion",
            templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void timedPayloadRechecksPetsWallsAndLateAlliancesWithoutBreakingBlocks(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack weapon = equip(player, "timed_payload", 3);
        LivingEntity primary = cow(helper, 2, 2);
        LivingEntity behindWall = cow(helper, 4, 2);
        // A wolf with the player's UUID as owner sits beside the primary. Its health is recorded
        // so any payload damage can be detected.
        Wolf pet = helper.spawnWithNoFreeWill(EntityType.WOLF, new BlockPos(2, 2, 3));
        pet.setOwnerUUID(player.getUUID());
        float petHealth = pet.getHealth();
        // A stone column at x = 3, from y 1 to 5, stands between the primary at x = 2 and the cow
        // at x = 4.
        for (int y = 1; y <= 5; y++) {
            helper.setBlock(new BlockPos(3, y, 2), Blocks.STONE);
        }
        long now = helper.getLevel().getServer().overworld().getGameTime();
        helper.assertTrue(TimedPayloadQueue.schedule(player, primary, weapon, now + 12L, 1.0f, 3),
                "Fixture schedule failed");

        // Only the primary may be hit, giving one success. The walled cow and the owned wolf must
        // be spared, and the stone must stay intact.
        helper.assertTrue(TimedPayloadQueue.process(player, now + 12L) == 1,
                "Payload hit a protected secondary");
        helper.assertTrue(behindWall.getHealth() == 10.0f && pet.getHealth() == petHealth,
                "Payload hit through a wall or damaged a pet");
        helper.assertTrue(helper.getBlockState(new BlockPos(3, 2, 2)).is(Blocks.STONE),
                "Payload broke a block");

        // The first payload left the primary in hurt immunity. Clearing it makes sure a zero
        // result below comes from the alliance check, not from immunity.
        primary.invulnerableTime = 0;
        ServerScoreboard scoreboard = helper.getLevel().getScoreboard();
        PlayerTeam team = scoreboard.addPlayerTeam("timed_payload_late_ally");
        try {
            helper.assertTrue(TimedPayloadQueue.schedule(player, primary, weapon, now + 24L, 1.0f, 3),
                    "Alliance fixture schedule failed");
            // Player and primary join one team only after scheduling, so the alliance exists at
            // impact time only. The team is removed in finally.
            scoreboard.addPlayerToTeam(player.getScoreboardName(), team);
            scoreboard.addPlayerToTeam(primary.getScoreboardName(), team);
            float before = primary.getHealth();
            helper.assertTrue(TimedPayloadQueue.process(player, now + 24L) == 0
                            && primary.getHealth() == before,
                    "Delayed impact ignored a new alliance");
        } finally {
            scoreboard.removePlayerTeam(team);
        }
        helper.succeed();
    }

    @GameTest(batch = "triggered_expansion",
            templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void timedPayloadDoesNotResetNativeHurtImmunity(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        ItemStack weapon = equip(player, "timed_payload", 3);
        LivingEntity primary = cow(helper, 2, 2);
        LivingEntity secondary = cow(helper, 3, 2);
        long now = helper.getLevel().getServer().overworld().getGameTime();
        helper.assertTrue(TimedPayloadQueue.schedule(player, primary, weapon, now + 12L, 1.0f, 3),
                "Fixture schedule failed");
        // A generic hurt just before processing puts the primary into vanilla hurt immunity.
        helper.assertTrue(primary.hurt(helper.getLevel().damageSources().generic(), 4.0f),
                "Could not prepare native immunity");
        float before = primary.getHealth();
        // The rejected impact must deal no damage, and it must not burst on to the adjacent
        // secondary either.
        helper.assertTrue(TimedPayloadQueue.process(player, now + 12L) == 0
                        && primary.getHealth() == before
                        && secondary.getHealth() == 10.0f,
                "Payload bypassed immunity or burst from a rejected impact");
        helper.succeed();
    }

    // ---- Strength zero ---------------------------------------------------

    @GameTest(batch = "triggered_expansion",
            templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void zeroStrengthDisablesEveryNewTriggeredTrait(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        LivingEntity target = cow(helper, 2, 2);
        double reach = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE).getValue();
        // Each perk's primary strength setting is found by its config key. orElseThrow fails the
        // test if a key is not registered.
        for (String id : List.of("adagio", "one_for_all", "encore", "timed_payload")) {
            ExpansionTuning.NumericSetting setting = ExpansionTuning.numericSettings().stream()
                    .filter(value -> value.configKey().equals("perks.strengths." + id + ".primary"))
                    .findFirst().orElseThrow();
            // The current value is captured and written back in finally, so zeroing one perk
            // cannot leak into the next iteration or into other tests.
            double saved = setting.capture();
            try {
                setting.apply(0.0);
                ItemStack weapon = equip(player, id, 3);
                // Precision is true so Encore's precision requirement is met and strength zero is
                // the only thing that can block it.
                PerkContext ctx = context(helper, player, target, weapon, 1.0f, true);
                switch (id) {
                    case "adagio" -> {
                        AdagioPerk.INSTANCE.onKill(ctx, 3);
                        helper.assertTrue(ExpansionState.memory(ctx, id).count == 0, "Zero Adagio armed");
                    }
                    case "one_for_all" -> {
                        // Three different cows in the z = 3 row supply the distinct targets One
                        // for All needs. Memory is then read through ctx.
                        for (int x = 1; x <= 3; x++) {
                            OneForAllPerk.INSTANCE.onHit(context(helper, player, cow(helper, x, 3),
                                    weapon, 1.0f, false), 3);
                        }
                        helper.assertTrue(ExpansionState.memory(ctx, id).until == 0L,
                                "Zero One for All armed");
                    }
                    case "encore" -> {
                        EncorePerk.INSTANCE.onKill(ctx, 3);
                        helper.assertTrue(close(player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE)
                                .getValue(), reach), "Zero Encore granted reach");
                    }
                    case "timed_payload" -> {
                        TimedPayloadPerk.INSTANCE.onHit(ctx, 3);
                        helper.assertTrue(!TimedPayloadQueue.pending(player), "Zero Timed Payload scheduled");
                    }
                    // No branch runs for any other id, and the list above only holds the four
                    // handled ones.
                    default -> {
                    }
                }
            } finally {
                setting.apply(saved);
            }
        }
        helper.succeed();
    }

    private static ServerPlayer player(GameTestHelper helper) {
        // Places the mock server player at the centre of relative block (2, 2, 0), facing the rows
        // of cows.
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        BlockPos position = helper.absolutePos(new BlockPos(2, 2, 0));
        player.setPos(position.getX() + 0.5, position.getY(), position.getZ() + 0.5);
        return player;
    }

    private static ItemStack equip(ServerPlayer player, String id, int tier) {
        // Each call builds a new stack, so calling it again acts as a weapon swap.
        ItemStack stack = new ItemStack(ModItems.RANDROLL_SWORD.get());
        // Builds a legendary roll with exactly one perk, identified by the mod-namespaced id, at
        // the given tier.
        RandRollWeaponItem.applyRoll(stack, new WeaponRoll(Rarity.LEGENDARY,
                new WeaponStats(7.0f, 1.6f, 3.0f, 0.0f, 300),
                List.of(new RolledPerk(ZenleVex.rl(id), tier)), "", ""));
        // Puts the stack in the main hand, replacing whatever was held before.
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        return stack;
    }

    private static LivingEntity cow(GameTestHelper helper, int x, int z) {
        // Cows spawn at y = 2 with no AI, so their positions stay fixed for the range and wall
        // checks.
        return helper.spawnWithNoFreeWill(EntityType.COW, new BlockPos(x, 2, z));
    }

    private static PerkContext context(GameTestHelper helper, ServerPlayer player, LivingEntity target,
                                       ItemStack weapon, float damage, boolean precision) {
        // The player is passed in both actor positions. Damage and precision decide whether a perk
        // treats the event as an accepted or precise strike.
        return new PerkContext(helper.getLevel(), player, player, target, weapon, damage,
                precision, helper.getLevel().damageSources().playerAttack(player));
    }

    private static boolean close(double first, double second) {
        // An absolute tolerance of 0.0001 absorbs float rounding in values such as 16.0 or 0.4 +
        // 0.75.
        return Math.abs(first - second) < 0.0001;
    }
}
