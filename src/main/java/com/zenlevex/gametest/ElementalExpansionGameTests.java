/*
 * Game tests that push the elemental expansion perks through real LivingEntity.hurt calls. The
 * targets are spawned cows and wolves, and the attacker is a mock server player holding a
 * generated legendary sword with one rolled perk at a chosen tier. Each test builds its fixtures
 * with player, cow and position, then lands hits through hit and attemptHit. Those reset the
 * target's hurt cooldown, set the precision attachment and switch animations off for the duration
 * of the call. Delayed effects are advanced by calling ElementalExpansionRuntime.tickActor from
 * scheduled callbacks. The zero-settings test instead calls the perk hooks directly on PerkContext
 * objects and restores the captured tuning afterwards.
 */
package com.zenlevex.gametest;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.DotAttribution;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.expansion.ElementalCombatSupport;
import com.zenlevex.perk.expansion.ElementalExpansionRuntime;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.impl.ChillClipPerk;
import com.zenlevex.perk.impl.DestabilizingRoundsPerk;
import com.zenlevex.perk.impl.HatchlingPerk;
import com.zenlevex.perk.impl.HeadstonePerk;
import com.zenlevex.perk.impl.IncandescentPerk;
import com.zenlevex.perk.impl.SlicePerk;
import com.zenlevex.perk.impl.VoltshotPerk;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Native hurt paths verify Voltshot, Incandescent, Headstone, Chill Clip, Destabilizing Rounds,
 *  Slice and Hatchling's accepted-hit timing, precision, blocked-hit and candidate-geometry rules
 *  against real living targets; a further test verifies that zero settings disable them. */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class ElementalExpansionGameTests {
    /**
     * Shared batch name, so every test in this holder is grouped into the same game-test batch.
     */
    private static final String BATCH = "elemental_expansion";
    /**
     * Vertical offset for each helper, assigned once by position. Weak keys let an entry drop out
     * once its helper is no longer referenced elsewhere.
     */
    private static final Map<GameTestHelper, Integer> BANDS = new WeakHashMap<>();
    /**
     * Counter handed to the next helper that needs a band. floorMod keeps the derived index in
     * 0..11, even if the counter wraps to a negative value.
     */
    private static int nextBand;

    /**
     * Holds only static tests and helpers, so it is never instantiated.
     */
    private ElementalExpansionGameTests() {
    }

    /**
     * The first kill earns a prime but must not spend it, so the bystander stays untouched. The
     * next accepted lethal kill arcs exactly 1.0 health onto the bystander. A third kill inside
     * the cooldown must leave the bystander unchanged.
     */
    @GameTest(batch = BATCH, templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void voltshotPrimesForNextHitAndWorksOnAcceptedLethalHits(GameTestHelper helper) {
        ServerPlayer player = player(helper, "voltshot", 1);
        Cow bystander = cow(helper, 2, 2, 2);
        Cow first = cow(helper, 1, 2, 2);
        // Baseline health; the later assertions measure the arc against it.
        float before = bystander.getHealth();
        hit(helper, player, first, 100.0F, false);
        helper.assertTrue(bystander.getHealth() == before,
                "First kill consumed the prime it had just earned");

        // A blocked hit must neither arc nor consume the prime, so the following accepted
        // lethal hit on the same target still fires it.
        Cow blocked = cow(helper, 1, 2, 3);
        // An invulnerable target makes hurt return false, which gives the rejected-hit case that
        // attemptHit reports.
        blocked.setInvulnerable(true);
        helper.assertTrue(!attemptHit(helper, player, blocked, 100.0F, false),
                "Invulnerable fixture accepted damage");
        blocked.setInvulnerable(false);
        // Zeroed so that leftover hurt invulnerability frames cannot swallow the arc's 1.0 damage.
        bystander.invulnerableTime = 0;
        hit(helper, player, blocked, 100.0F, false);
        // Expects exactly one point of damage, with a 0.001 tolerance for float rounding.
        helper.assertTrue(Math.abs(bystander.getHealth() - (before - 1.0F)) < 0.001,
                "Primed accepted lethal hit did not arc, or blocked hit consumed the prime");

        Cow third = cow(helper, 1, 2, 1);
        // New baseline taken after the arc, so any further drop would come from the third kill.
        float after = bystander.getHealth();
        // Cleared again, so that an unwanted second arc would actually register in the health
        // comparison.
        bystander.invulnerableTime = 0;
        hit(helper, player, third, 100.0F, false);
        helper.assertTrue(bystander.getHealth() == after,
                "A consumed charge fired again inside its kill cooldown");
        helper.succeed();
    }

    /**
     * Runs tiers 1 to 3 with a fresh player each time. The Scorch burn must have amplifier 0 and
     * last 20 ticks per tier, giving 20, 40 and 60 ticks. It must deal no instant damage, stay
     * attributed to the attacker and skip a wolf owned by that attacker.
     */
    @GameTest(batch = BATCH, templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void incandescentUsesWeakOwnedBurnsWithTierDurationsAndPetProtection(GameTestHelper helper) {
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "incandescent", tier);
            Cow corpse = cow(helper, 2, 2, 2);
            Cow secondary = cow(helper, 3, 2, 2);
            // The wolf sits as close to the corpse as the enemy cow. Only ownership can keep it
            // out of the burn.
            Wolf pet = helper.spawnWithNoFreeWill(EntityType.WOLF, position(helper, 2, 2, 3));
            pet.setOwnerUUID(player.getUUID());
            float health = secondary.getHealth();

            hit(helper, player, corpse, 100.0F, false);
            MobEffectInstance burn = secondary.getEffect(ModEffects.SCORCH);
            // The exact duration check holds because no game ticks pass between the kill and this
            // read.
            helper.assertTrue(burn != null && burn.getAmplifier() == 0 && burn.getDuration() == 20 * tier,
                    "Incandescent tier did not apply the exact weak burn duration");
            helper.assertTrue(secondary.getHealth() == health,
                    "Incandescent dealt an undocumented immediate blast");
            // DotAttribution must report the attacking player's UUID for the delayed burn.
            helper.assertTrue(DotAttribution.ownerOf(secondary, ModEffects.SCORCH).equals(player.getUUID()),
                    "Incandescent's delayed burn lost its owner");
            helper.assertTrue(!pet.hasEffect(ModEffects.SCORCH),
                    "Incandescent burned the attacker's pet");
            // Fixtures are discarded and the old player's hand emptied, so the next tier spawns at
            // the same spots against a player with no perk weapon left in play.
            corpse.discard();
            secondary.discard();
            pet.discard();
            player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
        helper.succeed();
    }

    /**
     * At tier 2 only a precision kill creates the frost field, and it applies Chill with amplifier
     * 0 for 60 ticks. Each enemy is chilled once. A target arriving later is chilled on a tick. A
     * different stack with the same roll does not inherit the field.
     */
    @GameTest(batch = BATCH, templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void headstoneUsesActualPrecisionKillEvidenceAndOneTimeStationaryEntries(GameTestHelper helper) {
        ServerPlayer player = player(helper, "headstone", 2);
        Cow ordinary = cow(helper, 2, 2, 2);
        Cow first = cow(helper, 3, 2, 2);
        // A non-precision lethal hit must leave the nearby cow without Chill.
        hit(helper, player, ordinary, 100.0F, false);
        helper.assertTrue(!first.hasEffect(ModEffects.CHILL),
                "Ordinary kill created a precision-only frost field");
        // Discarded so the precision cow can take the same position.
        ordinary.discard();

        Cow precision = cow(helper, 2, 2, 2);
        hit(helper, player, precision, 100.0F, true);
        MobEffectInstance chilled = first.getEffect(ModEffects.CHILL);
        helper.assertTrue(chilled != null && chilled.getAmplifier() == 0 && chilled.getDuration() == 60,
                "Precision kill lost accepted-hit evidence or Headstone's tier duration");
        // Removing Chill and then ticking shows whether the field would reapply it to an enemy it
        // has already counted.
        first.removeEffect(ModEffects.CHILL);
        ElementalExpansionRuntime.tickActor(player);
        helper.assertTrue(!first.hasEffect(ModEffects.CHILL),
                "Frost field repeatedly refreshed an already counted enemy");

        // Spawned after the field exists, so only the per-tick scan can reach it.
        Cow later = cow(helper, 2, 2, 3);
        ElementalExpansionRuntime.tickActor(player);
        helper.assertTrue(later.hasEffect(ModEffects.CHILL),
                "Stationary field missed a later entering target");

        // Swapping to another identical roll must not inherit the old frost field.
        player.setItemSlot(EquipmentSlot.MAINHAND, weapon("headstone", 2));
        Cow afterSwap = cow(helper, 1, 2, 2);
        ElementalExpansionRuntime.tickActor(player);
        helper.assertTrue(!afterSwap.hasEffect(ModEffects.CHILL),
                "Another identical roll inherited the old frost field");
        helper.succeed();
    }

    /**
     * Per tier, the third accepted hit applies Slowness with amplifier 2 (Slowness III) for 10 +
     * 10 * tier ticks, giving 20, 30 and 40. A blocked attempt in between must not count toward
     * the three hits. Three more hits inside the cooldown must apply nothing.
     */
    @GameTest(batch = BATCH, templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void chillClipCountsAcceptedFocusedHitsAndPreservesStrongerSlows(GameTestHelper helper) {
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "chill_clip", tier);
            Cow target = cow(helper, 2, 2, 2);
            hit(helper, player, target, 1.0F, false);
            // This rejected attempt falls between the first and second accepted hits, so only
            // accepted hits can advance the count.
            target.setInvulnerable(true);
            helper.assertTrue(!attemptHit(helper, player, target, 1.0F, false),
                    "Blocked hit landed");
            target.setInvulnerable(false);
            hit(helper, player, target, 1.0F, false);
            // Two accepted hits so far, one short of the trigger.
            helper.assertTrue(!target.hasEffect(MobEffects.MOVEMENT_SLOWDOWN),
                    "Chill Clip counted an unsuccessful hit");
            hit(helper, player, target, 1.0F, false);
            MobEffectInstance effect = target.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
            helper.assertTrue(effect != null && effect.getAmplifier() == 2 &&
                    effect.getDuration() == 10 + 10 * tier,
                    "Chill Clip did not use fixed Slowness III and distinct durations");
            // Cleared so that a second trigger inside the cooldown would be visible.
            target.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            for (int hit = 0; hit < 3; hit++) {
                hit(helper, player, target, 1.0F, false);
            }
            helper.assertTrue(!target.hasEffect(MobEffects.MOVEMENT_SLOWDOWN),
                    "Chill Clip bypassed its actor-wide cooldown");
            target.discard();
            player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }

        // A fresh tier-3 player tests an already present stronger slow: amplifier 4 for 300 ticks
        // must survive three qualifying hits unchanged.
        ServerPlayer player = player(helper, "chill_clip", 3);
        Cow target = cow(helper, 2, 2, 2);
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 300, 4));
        for (int hit = 0; hit < 3; hit++) {
            hit(helper, player, target, 1.0F, false);
        }
        // Duration stays exactly 300 only if the effect was not replaced, because no ticks elapse
        // inside the test body.
        helper.assertTrue(target.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier() == 4 &&
                target.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration() == 300,
                "Chill Clip downgraded a stronger external slow");
        helper.succeed();
    }

    /**
     * At tier 3 a kill marks a nearby cow with Glowing. A blocked hit must keep the mark. The next
     * accepted 2.0 hit removes 4.0 health, which is a 2.0 bonus. The following 2.0 hit removes
     * only 2.0, so the bonus applies once.
     */
    @GameTest(batch = BATCH, templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void destabilizingAddsOneActualDirectHitBonusAndKeepsBlockedMarks(GameTestHelper helper) {
        ServerPlayer player = player(helper, "destabilizing_rounds", 3);
        Cow primary = cow(helper, 2, 2, 2);
        Cow marked = cow(helper, 3, 2, 2);
        hit(helper, player, primary, 100.0F, false);
        helper.assertTrue(marked.hasEffect(MobEffects.GLOWING),
                "Kill did not visibly mark an eligible secondary");

        // Makes the hit on the marked cow fail, to prove the mark is not spent by a rejected hit.
        marked.setInvulnerable(true);
        helper.assertTrue(!attemptHit(helper, player, marked, 2.0F, false),
                "Blocked mark fixture accepted damage");
        marked.setInvulnerable(false);
        float before = marked.getHealth();
        hit(helper, player, marked, 2.0F, false);
        helper.assertTrue(Math.abs(marked.getHealth() - (before - 4.0F)) < 0.001,
                "Mark was lost to a blocked hit or did not add its exact tier-III bonus");
        // Re-baselined so the follow-up hit is measured alone.
        before = marked.getHealth();
        hit(helper, player, marked, 2.0F, false);
        helper.assertTrue(Math.abs(marked.getHealth() - (before - 2.0F)) < 0.001,
                "Mark damage bonus applied more than once");
        helper.succeed();
    }

    /**
     * A tier-3 precision hit makes a cow's own 10.0 melee hit land as 8.0, a 20% cut. It must
     * leave that cow's existing Weakness (amplifier 3, 300 ticks) untouched. A later tier-1 hit
     * must not lessen the cut. Void damage from the same cow must arrive in full.
     */
    @GameTest(batch = BATCH, templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void sliceReducesRealOutgoingDamageWithoutWeakeningStrongerSeverOrBypassDamage(GameTestHelper helper) {
        ServerPlayer player = player(helper, "slice", 3);
        Cow severed = cow(helper, 2, 2, 2);
        // External Weakness applied before the Slice hit, so any change to its amplifier or
        // duration would show.
        severed.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 300, 3));
        hit(helper, player, severed, 1.0F, true);
        Cow victim = cow(helper, 3, 2, 2);
        float before = victim.getHealth();
        // The severed cow is the attacker here: a mobAttack source with 10.0 damage onto a
        // separate victim.
        helper.assertTrue(victim.hurt(helper.getLevel().damageSources().mobAttack(severed), 10.0F),
                "Severed outgoing fixture failed");
        helper.assertTrue(Math.abs(victim.getHealth() - (before - 8.0F)) < 0.001,
                "Slice did not reduce the real outgoing damage by 20%");
        helper.assertTrue(severed.getEffect(MobEffects.WEAKNESS).getAmplifier() == 3 &&
                severed.getEffect(MobEffects.WEAKNESS).getDuration() == 300,
                "Slice modified an unrelated external Weakness effect");

        // A later weaker roll must not overwrite the already active stronger reduction.
        ServerPlayer weaker = player(helper, "slice", 1);
        // A second player with a tier-1 Slice hits the same severed cow.
        hit(helper, weaker, severed, 1.0F, true);
        Cow second = cow(helper, 3, 2, 3);
        helper.assertTrue(second.hurt(helper.getLevel().damageSources().mobAttack(severed), 10.0F),
                "Second outgoing fixture failed");
        // Compared against max health because this victim was freshly spawned: 10.0 incoming minus
        // 20% gives 8.0.
        helper.assertTrue(Math.abs(second.getHealth() - (second.getMaxHealth() - 8.0F)) < 0.001,
                "Weaker Slice overwrote the stronger reduction");

        // Void damage bypasses invulnerability and must reach the target unreduced.
        Cow bypass = cow(helper, 2, 2, 3);
        float bypassHealth = bypass.getHealth();
        // FELL_OUT_OF_WORLD damage with the severed cow as its entity must land all 10.0.
        helper.assertTrue(bypass.hurt(helper.getLevel().damageSources().source(DamageTypes.FELL_OUT_OF_WORLD, severed), 10.0F),
                "Bypass fixture failed");
        helper.assertTrue(Math.abs(bypass.getHealth() - (bypassHealth - 10.0F)) < 0.001,
                "Slice attenuated void/invulnerability-bypass damage");
        helper.succeed();
    }

    /**
     * timeoutTicks 60 leaves room for the callbacks at 12 and 35 ticks. A precision kill queues
     * delayed strikes of 1.0 each, one per pulse. At strike time a target moved out of range or
     * behind a new wall is skipped, and its strike does not move on to another enemy.
     */
    @GameTest(batch = BATCH, templateNamespace = "minecraft", template = "bastion/mobs/empty", timeoutTicks = 60)
    public static void hatchlingDelaysAndRechecksRangeAndWallsWithoutRetargeting(GameTestHelper helper) {
        ServerPlayer player = player(helper, "hatchling", 3);
        Cow corpse = cow(helper, 2, 2, 2);
        Cow first = cow(helper, 2, 2, 3);
        Cow escaped = cow(helper, 3, 2, 3);
        Cow obstructed = cow(helper, 4, 2, 3);

        // The radius 5.0 search from the corpse must return exactly the three cows, so no other
        // nearby entity can absorb or redirect a strike.
        Set<UUID> candidates = ElementalCombatSupport.nearby(
                        helper.getLevel(), player, corpse, corpse.position(), 5.0D, 3).stream()
                .map(Entity::getUUID).collect(Collectors.toSet());
        helper.assertTrue(candidates.equals(Set.of(
                        first.getUUID(), escaped.getUUID(), obstructed.getUUID())),
                "Hatchling fixture contains an unintended neighboring combat target");

        float health = first.getHealth();
        hit(helper, player, corpse, 100.0F, true);
        // All three cows share the same starting health, so one value checks all of them.
        helper.assertTrue(first.getHealth() == health && escaped.getHealth() == health &&
                obstructed.getHealth() == health, "Hatchling dealt its delayed salvo immediately");

        // Move one target past the advertised distance and erect a wall for the second at the
        // later strike. Neither entity may be attacked merely because it was valid at the kill.
        escaped.setPos(corpse.getX() + 8.0D, escaped.getY(), escaped.getZ());
        // Stone fills column x=3 for y 1..5 and z 1..4. This lies between the corpse at x=2 and
        // the obstructed cow at x=4. The escaped cow has already moved out of that column.
        for (int y = 1; y <= 5; y++) {
            for (int z = 1; z <= 4; z++) {
                helper.setBlock(position(helper, 3, y, z), Blocks.STONE);
            }
        }
        // By 12 ticks the first pulse must have hit only the unobstructed cow, for exactly 1.0.
        helper.runAfterDelay(12L, () -> {
            ElementalExpansionRuntime.tickActor(player);
            helper.assertTrue(Math.abs(first.getHealth() - (health - 1.0F)) < 0.001,
                    "First delayed native thread strike did not land");
            helper.assertTrue(escaped.getHealth() == health && obstructed.getHealth() == health,
                    "Salvo compressed later strikes into the first pulse");
        });
        // By 35 ticks the remaining strikes have come due. Both invalid targets stay unharmed, and
        // the first cow still shows only its single 1.0 loss.
        helper.runAfterDelay(35L, () -> {
            ElementalExpansionRuntime.tickActor(player);
            helper.assertTrue(escaped.getHealth() == health,
                    "Delayed strike followed a target beyond the advertised radius");
            helper.assertTrue(obstructed.getHealth() == health,
                    "Delayed strike ignored a newly placed wall");
            helper.assertTrue(Math.abs(first.getHealth() - (health - 1.0F)) < 0.001,
                    "Missed strikes retargeted an already hit enemy");
            helper.succeed();
        });
    }

    /**
     * A pending salvo keeps firing while its source stack sits in the offhand. It is dropped once
     * neither hand holds that stack, so the second cow is never struck.
     */
    @GameTest(batch = BATCH, templateNamespace = "minecraft", template = "bastion/mobs/empty", timeoutTicks = 60)
    public static void pendingSalvosSupportOffhandOwnershipAndStopAfterBothHandsLoseTheWeapon(GameTestHelper helper) {
        ServerPlayer player = player(helper, "hatchling", 3);
        Cow corpse = cow(helper, 2, 2, 2);
        Cow first = cow(helper, 2, 2, 3);
        Cow second = cow(helper, 3, 2, 3);
        float health = first.getHealth();
        hit(helper, player, corpse, 100.0F, true);

        // The source weapon stays a valid source after moving to the offhand.
        ItemStack source = player.getMainHandItem();
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STICK));
        player.setItemSlot(EquipmentSlot.OFFHAND, source);
        helper.runAfterDelay(12L, () -> {
            ElementalExpansionRuntime.tickActor(player);
            helper.assertTrue(Math.abs(first.getHealth() - (health - 1.0F)) < 0.001,
                    "Offhand source weapon lost its pending strike");
            // Clearing the offhand leaves the weapon in neither hand, and the tick that follows
            // lets the runtime see that.
            player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
            ElementalExpansionRuntime.tickActor(player);
        });
        helper.runAfterDelay(35L, () -> {
            ElementalExpansionRuntime.tickActor(player);
            helper.assertTrue(second.getHealth() == health,
                    "Unheld weapon retained a pending elemental salvo");
            helper.succeed();
        });
    }

    /**
     * Sets each elemental perk's primary strength to 0 and runs the kill, hit and damage hooks
     * directly. Targets must stay at full health with no effects, and no expansion cooldown may be
     * stored on the player.
     */
    @GameTest(batch = BATCH, templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void elementalZeroSettingsDisableStateDamageEffectsAndCooldowns(GameTestHelper helper) {
        List<String> ids = List.of("voltshot", "incandescent", "headstone", "chill_clip",
                "destabilizing_rounds", "slice", "hatchling");
        // Selects settings whose config key is exactly perks.strengths.<id>.primary for one of the
        // seven ids.
        List<ExpansionTuning.NumericSetting> settings = ExpansionTuning.numericSettings().stream()
                .filter(setting -> ids.stream().anyMatch(id -> setting.configKey()
                        .equals("perks.strengths." + id + ".primary")))
                .toList();
        // Values are captured before zeroing, with indices matching settings, so the finally block
        // can restore each one.
        double[] previous = settings.stream().mapToDouble(ExpansionTuning.NumericSetting::capture).toArray();
        try {
            settings.forEach(setting -> setting.apply(0.0D));
            ServerPlayer player = player(helper, "voltshot", 3);
            Cow corpse = cow(helper, 2, 2, 2);
            // Health 0 gives the kill context a dead victim.
            corpse.setHealth(0.0F);
            Cow target = cow(helper, 3, 2, 2);

            PerkContext kill = context(helper, player, corpse, 0.0F, true);
            PerkContext hit = context(helper, player, target, 2.0F, true);
            // Voltshot runs in the order a real fight would: kill to prime, then modifyDamage and
            // onHit to spend it.
            VoltshotPerk.INSTANCE.onKill(kill, 3);
            VoltshotPerk.INSTANCE.modifyDamage(hit, 3, 2.0F);
            VoltshotPerk.INSTANCE.onHit(hit, 3);
            IncandescentPerk.INSTANCE.onKill(kill, 3);
            HeadstonePerk.INSTANCE.onKill(kill, 3);
            // Three hits match the trigger count that Chill Clip showed in the earlier test.
            for (int n = 0; n < 3; n++) {
                ChillClipPerk.INSTANCE.onHit(hit, 3);
            }
            DestabilizingRoundsPerk.INSTANCE.onKill(kill, 3);
            // With its strength at zero, the mark must return the incoming 2.0 unchanged.
            helper.assertTrue(DestabilizingRoundsPerk.INSTANCE.modifyDamage(hit, 3, 2.0F) == 2.0F,
                    "Disabled marks modified damage");
            SlicePerk.INSTANCE.onHit(hit, 3);
            HatchlingPerk.INSTANCE.onKill(kill, 3);
            ElementalExpansionRuntime.tickActor(player);

            helper.assertTrue(target.getHealth() == target.getMaxHealth() &&
                    target.getActiveEffects().isEmpty(), "Disabled elemental perk changed a target");
            // An empty zenlevex_expansion_cooldowns compound in persistent data means no hook
            // recorded a cooldown.
            helper.assertTrue(player.getPersistentData()
                            .getCompound("zenlevex_expansion_cooldowns").isEmpty(),
                    "Disabled elemental perk consumed a cooldown");
            // Exactly seven matches means every id produced its own primary setting.
            helper.assertTrue(settings.size() == 7,
                    "Zero-setting fixture did not cover every elemental primary setting");
        } finally {
            // Runs even if an assertion throws, so later tests see the original tuning.
            for (int i = 0; i < settings.size(); i++) {
                settings.get(i).apply(previous[i]);
            }
        }
        helper.succeed();
    }

    /**
     * A radius 3.0 search with limit 4 must return the enemy but not the owned wolf. eligibleAt
     * must reject a point outside the sphere, even though it lies inside the cube, and a point
     * behind a wall.
     */
    @GameTest(batch = BATCH, templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void elementalCandidateSearchProtectsPetsWallsAndSphericalRadius(GameTestHelper helper) {
        ServerPlayer player = player(helper, "incandescent", 1);
        Cow origin = cow(helper, 2, 2, 2);
        Cow enemy = cow(helper, 3, 2, 2);
        Wolf pet = helper.spawnWithNoFreeWill(EntityType.WOLF, position(helper, 2, 2, 3));
        pet.setOwnerUUID(player.getUUID());

        List<LivingEntity> found = ElementalCombatSupport.nearby(helper.getLevel(), player,
                origin, origin.position(), 3.0D, 4);
        helper.assertTrue(found.contains(enemy) && !found.contains(pet),
                "Elemental target selection lost enemy/pet distinction");

        // An offset of 3 on both x and z is inside a 3-block cube but sqrt(18), about 4.24, from
        // the origin, so it lies outside the 3.0 sphere.
        enemy.setPos(origin.getX() + 3.0D, origin.getY(), origin.getZ() + 3.0D);
        helper.assertTrue(!ElementalCombatSupport.eligibleAt(helper.getLevel(), player, enemy,
                        origin.position(), 3.0D),
                "Elemental radius included a cube corner");
        // At 2 blocks out the enemy is within the radius. Stone at relative x=3, z=2 for y 1..5
        // then stands between it and the origin.
        enemy.setPos(origin.getX() + 2.0D, origin.getY(), origin.getZ());
        for (int y = 1; y <= 5; y++) {
            helper.setBlock(position(helper, 3, y, 2), Blocks.STONE);
        }
        helper.assertTrue(!ElementalCombatSupport.eligibleAt(helper.getLevel(), player, enemy,
                        origin.position(), 3.0D),
                "Elemental targeting ignored a wall");
        helper.succeed();
    }

    /**
     * Survival-mode mock player, with gravity off and centred on block (1, 2, 0) plus the helper's
     * band, holding a perk sword. setPos takes world coordinates, so the relative position goes
     * through absolutePos first, and the 0.5 offsets put it at the block centre.
     */
    private static ServerPlayer player(GameTestHelper helper, String perk, int tier) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        player.setNoGravity(true);
        BlockPos pos = helper.absolutePos(position(helper, 1, 2, 0));
        player.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        player.setItemSlot(EquipmentSlot.MAINHAND, weapon(perk, tier));
        return player;
    }

    /**
     * Builds a new legendary sword with fixed stats whose only perk is ZenleVex.rl(perk) at the
     * given tier.
     */
    private static ItemStack weapon(String perk, int tier) {
        ItemStack stack = new ItemStack(ModItems.RANDROLL_SWORD.get());
        RandRollWeaponItem.applyRoll(stack, new WeaponRoll(Rarity.LEGENDARY,
                new WeaponStats(7.0F, 1.6F, 3.0F, 0.0F, 300),
                List.of(new RolledPerk(ZenleVex.rl(perk), tier)), "", ""));
        return stack;
    }

    /**
     * No free will and no gravity keep each cow where it spawned, so the distance and wall checks
     * stay predictable.
     */
    private static Cow cow(GameTestHelper helper, int x, int y, int z) {
        Cow cow = helper.spawnWithNoFreeWill(EntityType.COW, position(helper, x, y, z));
        cow.setNoGravity(true);
        return cow;
    }

    /**
     * Fails the test when a hit that should land is refused by hurt.
     */
    private static void hit(GameTestHelper helper, ServerPlayer player, LivingEntity target,
                            float damage, boolean precision) {
        helper.assertTrue(attemptHit(helper, player, target, damage, precision),
                "Native damage fixture was rejected");
    }

    /**
     * Clears the target's invulnerableTime, so repeated hits in the same tick are not absorbed. It
     * sets PRECISION_FLAG on the player for the perks to read, then calls hurt with a
     * player-attack source while animations are off. It returns whether hurt accepted the damage
     * and restores the animation flag in finally.
     */
    private static boolean attemptHit(GameTestHelper helper, ServerPlayer player,
                                      LivingEntity target, float damage, boolean precision) {
        target.invulnerableTime = 0;
        player.setData(ModAttachments.PRECISION_FLAG.get(), precision);
        boolean previous = ConfigCache.animationsEnabled;
        try {
            ConfigCache.animationsEnabled = false;
            return target.hurt(helper.getLevel().damageSources().playerAttack(player), damage);
        } finally {
            ConfigCache.animationsEnabled = previous;
        }
    }

    private static BlockPos position(GameTestHelper helper, int x, int y, int z) {
        // The first helper gets offset 40, the second 60 and so on up to 260 for the twelfth; the
        // thirteenth wraps back to 40. Only y is shifted.
        int offset = BANDS.computeIfAbsent(helper, ignored -> 40 + Math.floorMod(nextBand++, 12) * 20);
        return new BlockPos(x, y + offset, z);
    }

    /**
     * Builds a PerkContext for the direct-hook test. It passes the level, the player twice, the
     * target, the current main-hand stack, the damage, the precision flag and a player-attack
     * source.
     */
    private static PerkContext context(GameTestHelper helper, ServerPlayer player, LivingEntity target,
                                       float damage, boolean precision) {
        return new PerkContext(helper.getLevel(), player, player, target, player.getMainHandItem(),
                damage, precision, helper.getLevel().damageSources().playerAttack(player));
    }
}
