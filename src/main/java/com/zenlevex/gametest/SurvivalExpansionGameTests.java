/*
 * Runs game tests for survival perks. Each test gives a player a rolled sword carrying one perk at
 * tiers 1 to 3. It then drives vanilla damage, kill and tick paths, or calls the perk hooks
 * directly, and asserts the resulting health, air, food, effects and cooldown memory. Shared
 * helpers build the fixtures: player or namedPlayer creates a player, preparePlayer positions it,
 * ticks away spawn protection and equips the sword, enemy spawns an inert zombie, and kill and
 * attack deal player-attack damage. Expected amounts are computed through SurvivalPerkRules from
 * ExpansionTuning values, so assertions follow tuning changes. Global changes (tuning settings,
 * event bus listeners, scoreboard teams, the animations flag) are undone in finally blocks.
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
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.expansion.SurvivalPerkRules;
import com.zenlevex.perk.impl.EyeOfTheStormPerk;
import com.zenlevex.perk.impl.HealClipPerk;
import com.zenlevex.perk.impl.RepulsorBracePerk;
import com.zenlevex.perk.impl.TurnaboutPerk;
import com.zenlevex.perk.impl.UnderPressurePerk;
import com.zenlevex.perk.impl.UnrelentingPerk;
import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Live-player tests for defense, support, kill-streak, and underwater perk behavior. */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class SurvivalExpansionGameTests {

    /**
     * Holder of static test methods only; never instantiated.
     */
    private SurvivalExpansionGameTests() {
    }

    /**
     * Per tier, a player at 6 health takes a 2-point zombie hit that the guard must shrink. The
     * player then re-equips a new stack of the same perk, and a second 1-point hit must land in
     * full, proving the cooldown outlives the stack swap.
     */
    @GameTest(batch = "survival_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void eyeStormGuardsRealHostileDamageAndSwapCannotResetItsCooldown(GameTestHelper helper) {
        // Every tier spawns its own player and zombie.
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "eye_of_the_storm", tier);
            Zombie enemy = enemy(helper, new BlockPos(3, 2, 2));
            // Low health is set before the hit; the next test shows a full-health player gets no
            // guard.
            player.setHealth(6.0F);
            helper.assertTrue(player.hurt(helper.getLevel().damageSources().mobAttack(enemy), 2.0F),
                    "Hostile fixture hit rejected");
            // Expected health is 6 minus the unguarded part of the hit; for example, a guard
            // fraction of 0.25 gives 6 - 2 * 0.75 = 4.5.
            float guarded = (float) (6.0
                    - 2.0 * (1.0 - SurvivalPerkRules.guardFraction(ExpansionTuning.primary("eye_of_the_storm"), tier)));
            helper.assertTrue(Math.abs(player.getHealth() - guarded) < 1.0E-3,
                    "Eye of the Storm tier " + tier + " did not modify the real incoming hit");
            // A freshly rolled stack with the same perk, so any cooldown kept on the item would
            // start clean here.
            player.setItemSlot(EquipmentSlot.MAINHAND, sword("eye_of_the_storm", tier));
            // Clears vanilla hurt invulnerability; otherwise the second hit, made right after the
            // first, could be ignored or reduced regardless of the perk.
            player.invulnerableTime = 0;
            helper.assertTrue(player.hurt(helper.getLevel().damageSources().mobAttack(enemy), 1.0F),
                    "Second hostile hit rejected");
            // Health must drop by the full 1.0, meaning the guard did not fire again.
            helper.assertTrue(Math.abs(player.getHealth() - (guarded - 1.0F)) < 1.0E-3,
                    "Swapping weapons reset the emergency-guard cooldown");
            // The context is built only to read the perk memory for this player and its held
            // weapon.
            PerkContext context = context(player, enemy,
                    helper.getLevel().damageSources().mobAttack(enemy), 1.0F);
            // A positive remaining time confirms the first hit started a cooldown.
            helper.assertTrue(ExpansionState.remaining(context, "eye_of_the_storm") > 0,
                    "Emergency guard has no cooldown");
        }
        helper.succeed();
    }

    /**
     * Checks both ineligible cases through the hook directly: a full-health player and an
     * out-of-world source. Neither may change the amount, and neither may start the cooldown.
     */
    @GameTest(batch = "survival_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void eyeStormDoesNotSpendItsGuardOnHealthyOrBypassDamage(GameTestHelper helper) {
        ServerPlayer player = player(helper, "eye_of_the_storm", 3);
        Zombie enemy = enemy(helper, new BlockPos(3, 2, 2));
        // The player still has full default health here.
        PerkContext normal = context(player, enemy,
                helper.getLevel().damageSources().mobAttack(enemy), 2.0F);
        helper.assertTrue(EyeOfTheStormPerk.INSTANCE
                        .modifyIncomingDamage(normal, 3, 2.0F) == 2.0F,
                "Healthy player received an emergency guard");

        // Low health makes the guard eligible, so only the damage source can explain an unchanged
        // amount.
        player.setHealth(6.0F);
        PerkContext bypass = context(player, enemy,
                helper.getLevel().damageSources().fellOutOfWorld(), 2.0F);
        helper.assertTrue(EyeOfTheStormPerk.INSTANCE
                        .modifyIncomingDamage(bypass, 3, 2.0F) == 2.0F,
                "Emergency guard reduced bypass damage");
        // Readiness is read through the first context; both share the same player and weapon.
        helper.assertTrue(ExpansionState.ready(normal, "eye_of_the_storm"),
                "An ineligible hit spent the guard");
        helper.succeed();
    }

    /**
     * Fills a three-block water column on the player's spot, then checks per tier that one hit
     * restores the tuned air. A second hit in the same tick must add nothing, and no Water
     * Breathing effect may appear.
     */
    @GameTest(batch = "survival_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void underPressureRestoresActualSubmergedAirButDoesNotRepeatWithinCooldown(
            GameTestHelper helper) {
        // Relative y 2 to 4 at x 2, z 2 covers the spot preparePlayer uses, eye height included.
        for (int y = 2; y <= 4; y++) {
            helper.setBlock(new BlockPos(2, y, 2), Blocks.WATER);
        }
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "under_pressure", tier);
            // Runs one base tick so the player's fluid-on-eyes state is refreshed; isEyeInFluid
            // reads that cached state.
            player.baseTick();
            helper.assertTrue(player.isEyeInFluid(FluidTags.WATER),
                    "Under Pressure fixture is not submerged");
            // A low starting air of 50 leaves room below the vanilla maximum of 300, so the
            // restored amount is not capped.
            player.setAirSupply(50);
            Zombie target = enemy(helper, new BlockPos(3, 2, 2));
            PerkContext hit = context(player, target,
                    helper.getLevel().damageSources().playerAttack(player), 2.0F);
            UnderPressurePerk.INSTANCE.onHit(hit, tier);
            // For example, if airRestored returns 60 for this tier, air must read 110.
            int expected = 50 + SurvivalPerkRules.airRestored(
                    ExpansionTuning.primary("under_pressure"), tier);
            helper.assertTrue(player.getAirSupply() == expected,
                    "Under Pressure restored the wrong air amount");

            // Same context and same tick, so the cooldown must block a second pulse.
            UnderPressurePerk.INSTANCE.onHit(hit, tier);
            helper.assertTrue(player.getAirSupply() == expected,
                    "Immediate hit duplicated an oxygen pulse");
            helper.assertTrue(!player.hasEffect(MobEffects.WATER_BREATHING),
                    "Under Pressure granted permanent Water Breathing");
        }
        helper.succeed();
    }

    /**
     * Per tier, two real kills plus a replayed first corpse must not finish the streak. A third
     * distinct kill must add the tuned food points. The next three kills, made at once, must add
     * nothing because of the cooldown.
     */
    @GameTest(batch = "survival_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void unrelentingRequiresThreeDistinctHostileKillsAndAddsNoSaturationOrDirectHealing(
            GameTestHelper helper) {
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "unrelenting", tier);
            // Health 8, food 10 and saturation 0 form a baseline where any direct heal, saturation
            // gain or food gain shows up.
            player.setHealth(8.0F);
            player.getFoodData().setFoodLevel(10);
            player.getFoodData().setSaturation(0.0F);

            // The first zombie is kept so its corpse can be replayed below.
            Zombie first = kill(helper, player, new BlockPos(3, 2, 2));
            kill(helper, player, new BlockPos(3, 2, 3));
            // Calls the kill hook again with the already-dead first zombie, a duplicate that must
            // not count as a third distinct kill.
            UnrelentingPerk.INSTANCE.onKill(context(player, first,
                    helper.getLevel().damageSources().playerAttack(player), 0.0F), tier);
            helper.assertTrue(player.getFoodData().getFoodLevel() == 10,
                    "Two kills or an out-of-order duplicate corpse completed the streak");

            // The third distinct kill, through real damage, completes the streak.
            kill(helper, player, new BlockPos(2, 2, 3));
            // For example, a tier value of 4 food points makes the expected level 14.
            int expected = 10 + SurvivalPerkRules.foodRestored(
                    ExpansionTuning.primary("unrelenting"), tier);
            helper.assertTrue(player.getFoodData().getFoodLevel() == expected,
                    "Unrelenting did not restore the right food points");
            // Exact equality: the perk may only raise the food level.
            helper.assertTrue(player.getHealth() == 8.0F
                            && player.getFoodData().getSaturationLevel() == 0.0F,
                    "Unrelenting directly healed or added saturation");

            // Three more kills right after the reward must leave food unchanged.
            kill(helper, player, new BlockPos(3, 2, 2));
            kill(helper, player, new BlockPos(3, 2, 3));
            kill(helper, player, new BlockPos(2, 2, 3));
            helper.assertTrue(player.getFoodData().getFoodLevel() == expected,
                    "The streak bypassed its actor-wide cooldown");
        }
        helper.succeed();
    }

    /**
     * Per tier, an owner and a teammate are placed on the player list and scoreboard. One kill
     * earns a charge. A sneaking channel then heals only the teammate once, and a cancelled heal
     * at tier 3 must keep both the charge and the cooldown.
     */
    @GameTest(batch = "survival_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void healClipChannelsOneEarnedChargeToAnAllyWithoutHealingItsOwner(GameTestHelper helper) {
        for (int tier = 1; tier <= 3; tier++) {
            // Named players get real connections and scoreboard names, which the team setup and
            // the disconnects in the finally block rely on.
            ServerPlayer player = namedPlayer(helper, "heal_clip", tier, "hc_owner" + tier);
            // The ally carries a different perk, so any healing seen comes from the owner's perk.
            ServerPlayer ally = namedPlayer(helper, "scorch", 1, "hc_ally" + tier);
            // One block away, well inside the 5-block search box below.
            ally.setPos(player.getX() + 1.0, player.getY(), player.getZ());
            player.setHealth(6.0F);
            ally.setHealth(10.0F);
            ServerScoreboard scoreboard = helper.getLevel().getScoreboard();
            // A per-tier team name keeps each iteration's team separate.
            PlayerTeam team = scoreboard.addPlayerTeam("heal_clip_" + tier);
            try {
            scoreboard.addPlayerToTeam(player.getScoreboardName(), team);
            scoreboard.addPlayerToTeam(ally.getScoreboardName(), team);
            // Only the teammate may pass the real ally selector.
            List<ServerPlayer> candidates = helper.getLevel().getEntitiesOfClass(ServerPlayer.class,
                    player.getBoundingBox().inflate(5.0),
                    recipient -> HealClipPerk.eligibleAlly(player, recipient));
            // Exactly one candidate, and it must be the ally; the owner and other players must be
            // filtered out.
            helper.assertTrue(candidates.size() == 1 && candidates.getFirst() == ally,
                    "Heal Clip cancellation fixture contains an unintended eligible ally");
            // A real kill earns the support charge that the channel spends.
            kill(helper, player, new BlockPos(3, 2, 2));

            // Held ticks need no target, source or damage.
            PerkContext held = context(player, null, null, 0.0F);
            // Sneaking is set before the held ticks; the first tick only starts the channel, so
            // the ally stays at 10.
            player.setShiftKeyDown(true);
            HealClipPerk.INSTANCE.onHeldTick(held, tier);
            helper.assertTrue(ally.getHealth() == 10.0F, "Heal Clip skipped its channel");
            // Rewind the channel timer; at tier 3 a cancelled heal must not
            // spend the charge or the cooldown.
            ExpansionState.Memory memory = ExpansionState.memory(held, "heal_clip");
            // Setting last 20 ticks back makes the channel look finished on the next tick.
            memory.last = ExpansionState.now(held) - 20L;
            if (tier == 3) {
                // Registered only around the one tick whose heal must be cancelled.
                HealingCanceler canceler = new HealingCanceler(ally);
                NeoForge.EVENT_BUS.register(canceler);
                try {
                    HealClipPerk.INSTANCE.onHeldTick(held, tier);
                } finally {
                    // Unregistered in finally so the canceler cannot block heals in later ticks or
                    // tests.
                    NeoForge.EVENT_BUS.unregister(canceler);
                }
                // The ally stays at 10, a charge remains and the perk is ready, so a cancelled
                // heal cost nothing.
                helper.assertTrue(ally.getHealth() == 10.0F
                                && memory.count > 0
                                && ExpansionState.ready(held, "heal_clip"),
                        "Cancelled native healing spent a support charge or cooldown");
                // Reset the charge count and channel timer for the real heal below.
                memory.count = 2;
                // The timer is rewound again because the cancelled attempt above may have reset
                // it.
                memory.last = ExpansionState.now(held) - 20L;
            }
            // This tick finishes the channel and performs the actual heal.
            HealClipPerk.INSTANCE.onHeldTick(held, tier);
            // For example, an allyHealing of 4 means the ally must read 14.
            float expected = 10.0F + SurvivalPerkRules.allyHealing(
                    ExpansionTuning.primary("heal_clip"), tier);
            helper.assertTrue(Math.abs(ally.getHealth() - expected) < 1.0E-3,
                    "Heal Clip did not heal its nearby ally");
            // The owner stays at 6; only the ally may gain health.
            helper.assertTrue(player.getHealth() == 6.0F, "Heal Clip healed the wielder");
            // An immediate extra tick must not heal again from the same charge.
            HealClipPerk.INSTANCE.onHeldTick(held, tier);
            helper.assertTrue(Math.abs(ally.getHealth() - expected) < 1.0E-3,
                    "One support charge healed repeatedly");
            // Created without joining the player list or team, so it must fail the ally check.
            ServerPlayer stranger = new ServerPlayer(helper.getLevel().getServer(), helper.getLevel(),
                    new GameProfile(UUID.randomUUID(), "unallied_survival"),
                    ClientInformation.createDefault());
            stranger.setPos(player.getX() + 1.0, player.getY(), player.getZ());
            stranger.setHealth(10.0F);
            helper.assertTrue(!HealClipPerk.eligibleAlly(player, stranger),
                    "Heal Clip treated an unallied player as a teammate");
            // The owner is never its own ally.
            helper.assertTrue(!HealClipPerk.eligibleAlly(player, player),
                    "Heal Clip targeted the wielder");
            } finally {
                // Removes the team and disconnects both players, so they do not linger into the
                // next tier's fixtures.
                scoreboard.removePlayerTeam(team);
                player.connection.disconnect(Component.literal("Game test finished"));
                ally.connection.disconnect(Component.literal("Game test finished"));
            }
        }
        helper.succeed();
    }

    /**
     * Per tier, the player gets exactly 1 point of absorption and takes a 1-point hit, so the
     * shield breaks with no health loss. The hit must slow and push the nearby zombie without
     * harming it, spare an owned wolf, and not repeat within the cooldown.
     */
    @GameTest(batch = "survival_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void repulsorBraceUsesFullyAbsorbedNativeShieldBreaksWithoutGrantingShieldOrDamage(
            GameTestHelper helper) {
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "repulsor_brace", tier);
            Zombie enemy = enemy(helper, new BlockPos(3, 2, 2));
            // The wolf is owned by the player, so it must not be treated as an enemy.
            Wolf pet = helper.spawnWithNoFreeWill(EntityType.WOLF, new BlockPos(2, 2, 3));
            pet.setOwnerUUID(player.getUUID());

            // The absorption effect raises the cap that setAbsorptionAmount clamps to; without it
            // the 1.0 would be clamped away.
            player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 0));
            player.setAbsorptionAmount(1.0F);
            float hp = player.getHealth();
            float enemyHp = enemy.getHealth();
            helper.assertTrue(player.hurt(helper.getLevel().damageSources().mobAttack(enemy), 1.0F),
                    "Shield fixture hit rejected");
            // Unchanged health with zero absorption left means the hit was fully absorbed.
            helper.assertTrue(player.getHealth() == hp && player.getAbsorptionAmount() == 0.0F,
                    "Repulsor Brace granted absorption or failed to use the shield-only hit");
            MobEffectInstance slow = enemy.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
            // Slowness must be amplifier 0, with the tier-scaled duration taken from the tuned
            // base duration.
            helper.assertTrue(slow != null
                            && slow.getAmplifier() == 0
                            && slow.getDuration() == PerkTierScaling.duration(
                            ExpansionTuning.duration("repulsor_brace"), tier),
                    "Repulsor Brace did not activate on the native fully absorbed shield break");
            // Any nonzero velocity counts as the push.
            helper.assertTrue(enemy.getDeltaMovement().lengthSqr() > 0.0,
                    "Repulsor Brace did not repel its nearby enemy");
            helper.assertTrue(enemy.getHealth() == enemyHp
                            && !pet.hasEffect(MobEffects.MOVEMENT_SLOWDOWN),
                    "Repulsor Brace dealt damage or affected an owned pet");

            // Clears the slow and motion so any repeat trigger would be visible.
            enemy.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            enemy.setDeltaMovement(Vec3.ZERO);
            // A direct second call in the same tick; the cooldown must suppress both the slow and
            // the push.
            RepulsorBracePerk.INSTANCE.onHurt(context(player, enemy,
                    helper.getLevel().damageSources().mobAttack(enemy), 0.0F), tier, 1.0F);
            helper.assertTrue(!enemy.hasEffect(MobEffects.MOVEMENT_SLOWDOWN)
                            && enemy.getDeltaMovement().lengthSqr() == 0.0,
                    "Repulsor Brace repeated inside its cooldown");
        }
        helper.succeed();
    }

    /**
     * Per tier, a real arrow hit from a zombie arms a counter that adds a tuned bonus to the next
     * melee damage. A zero-damage hit leaves the counter armed, a real melee hit spends it, and a
     * counter whose end time equals now adds nothing.
     */
    @GameTest(batch = "survival_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void turnaboutArmsFromARealProjectileAndSpendsOnlyOnSuccessfulMelee(GameTestHelper helper) {
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "turnabout", tier);
            Zombie shooter = enemy(helper, new BlockPos(3, 2, 2));
            // The arrow is owned by the zombie, so the hit comes from a hostile projectile.
            Arrow arrow = helper.spawn(EntityType.ARROW, new BlockPos(2, 3, 2));
            arrow.setOwner(shooter);
            helper.assertTrue(player.hurt(helper.getLevel().damageSources().arrow(arrow, shooter), 1.0F),
                    "Projectile fixture hit rejected");

            Zombie target = enemy(helper, new BlockPos(2, 2, 3));
            PerkContext attack = context(player, target,
                    helper.getLevel().damageSources().playerAttack(player), 2.0F);
            // For example, a counterBonus of 3 makes the armed counter turn 2.0 into 5.0.
            float expected = 2.0F + SurvivalPerkRules.counterBonus(ExpansionTuning.primary("turnabout"), tier);
            helper.assertTrue(TurnaboutPerk.INSTANCE.modifyDamage(attack, tier, 2.0F) == expected,
                    "Turnabout's armed counter has the wrong bonus");

            // A cancelled/rejected attack must not spend the counter.
            TurnaboutPerk.INSTANCE.onHit(context(player, target,
                    helper.getLevel().damageSources().playerAttack(player), 0.0F), tier);
            // The zero-damage hook call above stands in for the rejected hit.
            helper.assertTrue(TurnaboutPerk.INSTANCE.modifyDamage(attack, tier, 2.0F) == expected,
                    "A rejected/blocked hit consumed the counter");
            // A real accepted melee hit through the vanilla damage path.
            attack(helper, player, target, 2.0F);
            helper.assertTrue(TurnaboutPerk.INSTANCE.modifyDamage(attack, tier, 2.0F) == 2.0F,
                    "A successful melee hit failed to consume the counter");

            // Re-arms the counter by hand with an end time of now, so an end equal to the current
            // tick counts as expired.
            ExpansionState.Memory memory = ExpansionState.memory(attack, "turnabout");
            memory.count = 1;
            memory.until = ExpansionState.now(attack);
            helper.assertTrue(TurnaboutPerk.INSTANCE.modifyDamage(attack, tier, 2.0F) == 2.0F,
                    "An expired counter modified damage");
        }
        helper.succeed();
    }

    /**
     * For each survival perk, sets its primary strength to 0 and triggers the perk's own hooks. It
     * then checks that no cooldown started and no charge was stored, restoring the setting
     * afterwards.
     */
    @GameTest(batch = "survival_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void zeroPrimaryDisablesSurvivalPerksWithoutSpendingCooldown(GameTestHelper helper) {
        for (String id : List.of("eye_of_the_storm", "under_pressure", "unrelenting",
                "heal_clip", "repulsor_brace", "turnabout")) {
            // Finds the setting by config key; orElseThrow fails the test if a perk has no primary
            // setting.
            ExpansionTuning.NumericSetting setting = ExpansionTuning.numericSettings().stream()
                    .filter(value -> value.configKey().equals("perks.strengths." + id + ".primary"))
                    .findFirst().orElseThrow();
            // Captured before the change so finally can restore it even if an assertion throws.
            double before = setting.capture();
            try {
                setting.apply(0.0);
                // Tier 3 is used so the test does not depend on low tiers being weak.
                ServerPlayer player = player(helper, id, 3);
                Zombie enemy = enemy(helper, new BlockPos(3, 2, 2));
                player.setHealth(6.0F);
                PerkContext defense = context(player, enemy,
                        helper.getLevel().damageSources().mobAttack(enemy), 1.0F);
                // Each perk id only reaches its own hooks; the other calls are skipped.
                if (id.equals("eye_of_the_storm")) {
                    EyeOfTheStormPerk.INSTANCE.modifyIncomingDamage(defense, 3, 1.0F);
                }
                if (id.equals("repulsor_brace")) {
                    RepulsorBracePerk.INSTANCE.onHurt(defense, 3, 1.0F);
                }
                // An arrow owned by the zombie is spawned for every id, but only Turnabout's hurt
                // hook uses it.
                Arrow arrow = helper.spawn(EntityType.ARROW, new BlockPos(2, 3, 2));
                arrow.setOwner(enemy);
                if (id.equals("turnabout")) {
                    TurnaboutPerk.INSTANCE.onHurt(context(player, enemy,
                            helper.getLevel().damageSources().arrow(arrow, enemy), 1.0F),
                            3, 0.0F);
                }

                PerkContext hit = context(player, enemy,
                        helper.getLevel().damageSources().playerAttack(player), 1.0F);
                if (id.equals("under_pressure")) UnderPressurePerk.INSTANCE.onHit(hit, 3);
                // Mark the enemy dead before invoking the kill hooks directly.
                enemy.setHealth(0.0F);
                if (id.equals("unrelenting")) UnrelentingPerk.INSTANCE.onKill(hit, 3);
                if (id.equals("heal_clip")) HealClipPerk.INSTANCE.onKill(hit, 3);

                // Read through the defense context; every context here shares the same player and
                // weapon.
                helper.assertTrue(ExpansionState.ready(defense, id)
                                && ExpansionState.memory(defense, id).count == 0,
                        id + " spent cooldown or created a charge while disabled");
            } finally {
                setting.apply(before);
            }
        }
        helper.succeed();
    }

    /**
     * Two lethal cases. A 100-point melee hit after an arrow arming must both kill the zombie and
     * spend the Turnabout charge. A lethal kill while submerged must still restore air.
     */
    @GameTest(batch = "survival_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void acceptedLethalHitsConsumeTurnaboutAndCanRestoreUnderwaterAir(GameTestHelper helper) {
        ServerPlayer counterPlayer = player(helper, "turnabout", 3);
        Zombie shooter = enemy(helper, new BlockPos(3, 2, 2));
        Arrow arrow = helper.spawn(EntityType.ARROW, new BlockPos(2, 3, 2));
        arrow.setOwner(shooter);
        // The real arrow hit arms exactly one counter charge, checked below.
        helper.assertTrue(counterPlayer.hurt(
                helper.getLevel().damageSources().arrow(arrow, shooter), 1.0F),
                "Projectile fixture hit rejected");
        Zombie victim = enemy(helper, new BlockPos(2, 2, 3));
        PerkContext counter = context(counterPlayer, victim,
                helper.getLevel().damageSources().playerAttack(counterPlayer), 100.0F);
        // A count of 1 confirms the arming before the lethal hit.
        helper.assertTrue(ExpansionState.memory(counter, "turnabout").count == 1,
                "Lethal counter fixture was not armed");
        // The hit kills outright; the charge must still be spent.
        attack(helper, counterPlayer, victim, 100.0F);
        helper.assertTrue(!victim.isAlive()
                        && ExpansionState.memory(counter, "turnabout").count == 0,
                "A lethal successful melee preserved the spent Turnabout charge");

        // The same water column as the Under Pressure test.
        for (int y = 2; y <= 4; y++) {
            helper.setBlock(new BlockPos(2, y, 2), Blocks.WATER);
        }
        ServerPlayer diver = player(helper, "under_pressure", 3);
        diver.baseTick();
        helper.assertTrue(diver.isEyeInFluid(FluidTags.WATER),
                "Lethal oxygen fixture is not submerged");
        diver.setAirSupply(50);
        // The kill goes through real damage, so the air pulse comes from the accepted lethal hit.
        kill(helper, diver, new BlockPos(3, 2, 3));
        helper.assertTrue(diver.getAirSupply() == 50 + SurvivalPerkRules.airRestored(
                        ExpansionTuning.primary("under_pressure"), 3),
                "A lethal accepted underwater hit failed to restore air");
        helper.succeed();
    }

    /** Cancels heal events for one specific entity. */
    public static final class HealingCanceler {
        /**
         * Matched by reference, so only the chosen entity's heals are cancelled.
         */
        private final LivingEntity target;

        HealingCanceler(LivingEntity target) {
            this.target = target;
        }

        @SubscribeEvent
        public void onHeal(LivingHealEvent event) {
            // Heals for any other entity pass through.
            if (event.getEntity() == target) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Uses the helper's mock player, which is enough when no scoreboard or disconnect is needed.
     */
    private static ServerPlayer player(GameTestHelper helper, String id, int tier) {
        return preparePlayer(helper, helper.makeMockServerPlayerInLevel(), id, tier);
    }

    /**
     * Builds a player with the given name and places it on the server's player list through a real
     * Connection.
     */
    private static ServerPlayer namedPlayer(GameTestHelper helper, String id, int tier, String name) {
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.randomUUID(), name), false);
        ServerPlayer player = new ServerPlayer(helper.getLevel().getServer(), helper.getLevel(),
                cookie.gameProfile(), cookie.clientInformation());
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // Attaches the connection to an in-memory Netty channel so placeNewPlayer has a channel to
        // work with.
        new EmbeddedChannel(connection);
        helper.getLevel().getServer().getPlayerList().placeNewPlayer(connection, player, cookie);
        return preparePlayer(helper, player, id, tier);
    }

    /**
     * Puts the player in survival at relative block (2, 2, 2), centred on the block, with gravity
     * off so it stays at that spot. It ticks away spawn protection and only then equips the perk
     * sword.
     */
    private static ServerPlayer preparePlayer(GameTestHelper helper, ServerPlayer player,
                                              String id, int tier) {
        player.setGameMode(GameType.SURVIVAL);
        BlockPos pos = helper.absolutePos(new BlockPos(2, 2, 2));
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        // Tick past the fresh player's initial spawn invulnerability before equipping the weapon.
        for (int tick = 0; tick < 61; tick++) {
            player.tick();
        }
        // Equipped after the ticks, so the weapon and its perk see no warm-up ticks.
        player.setItemSlot(EquipmentSlot.MAINHAND, sword(id, tier));
        return player;
    }

    /**
     * Spawns a zombie with no AI or gravity, so it stays where placed.
     */
    private static Zombie enemy(GameTestHelper helper, BlockPos position) {
        Zombie enemy = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, position);
        enemy.setNoGravity(true);
        // Headgear keeps the zombie from burning in daylight.
        enemy.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.CARVED_PUMPKIN));
        return enemy;
    }

    /**
     * Returns the dead zombie so a test can replay it as a duplicate corpse.
     */
    private static Zombie kill(GameTestHelper helper, ServerPlayer player, BlockPos position) {
        Zombie target = enemy(helper, position);
        attack(helper, player, target, 100.0F);
        helper.assertTrue(!target.isAlive(), "Hostile kill fixture survived");
        return target;
    }

    /**
     * Deals player-attack damage to the target and asserts the hit was accepted.
     */
    private static void attack(GameTestHelper helper, ServerPlayer player, LivingEntity target, float amount) {
        // Saved so the global flag is restored even when the assertion throws.
        boolean animations = ConfigCache.animationsEnabled;
        try {
            ConfigCache.animationsEnabled = false;
            helper.assertTrue(target.hurt(helper.getLevel().damageSources().playerAttack(player), amount),
                    "Melee fixture hit rejected");
        } finally {
            ConfigCache.animationsEnabled = animations;
        }
    }

    /**
     * The player fills both of the first two actor arguments. The weapon is the main-hand item at
     * call time, so build contexts after equipping the weapon to test.
     */
    private static PerkContext context(ServerPlayer owner, LivingEntity target,
                                       DamageSource source, float damage) {
        return new PerkContext(owner.level(), owner, owner, target, owner.getMainHandItem(), damage, false, source);
    }

    private static ItemStack sword(String id, int tier) {
        // Rolls a rare sword with fixed stats and a single perk at the given tier, so only that
        // perk affects the outcome.
        ItemStack weapon = new ItemStack(ModItems.RANDROLL_SWORD.get());
        RandRollWeaponItem.applyRoll(weapon, new WeaponRoll(Rarity.RARE,
                new WeaponStats(7.0F, 1.6F, 3.0F, 0.0F, 300), List.of(new RolledPerk(ZenleVex.rl(id), tier)),
                "", ""));
        return weapon;
    }
}
