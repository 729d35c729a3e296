/*
 * Runs four tier-III perk scenarios in one game test, each built at its own height inside the same
 * empty structure. Each scenario places a survival fake player holding a rolled sword with a
 * single perk, arms that perk through a real kill or projectile hit, and then hits a zombie that
 * carries a 20-point absorption shield. A hit against an invulnerable target is the control and
 * must return false and leave both perk state and shield untouched. Two accepted 2-damage hits
 * follow: the first must carry the perk bonus and the second must not, while health stays full
 * throughout. Every placed player is recorded in the shared static list, which the test entry
 * empties when it ends.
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
import com.zenlevex.perk.expansion.ElementalCombatSupport;
import com.zenlevex.perk.expansion.ElementalExpansionRuntime;
import com.zenlevex.perk.expansion.ExpansionState;
import com.mojang.authlib.GameProfile;

import io.netty.channel.ChannelHandler;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Exercises accepted hits whose entire incoming damage is consumed by a native
 * absorption shield and verifies that each one-use perk payoff is spent exactly
 * once. Rejected hits are asserted as controls that spend nothing.
 */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class AbsorptionHitGameTests {
    private static final String BATCH = "absorption_hits";
    // Tolerance for float damage and absorption comparisons.
    private static final float EPSILON = 0.001F;
    // Players placed by the running test; disconnected once it ends.
    private static final List<ServerPlayer> PLACED = new ArrayList<>();

    /**
     * Static holder for game tests; never instantiated.
     */
    private AbsorptionHitGameTests() { }

    /**
     * Scenarios run in this order on one helper, and any failed assertion throws before succeed().
     * The finally block disconnects every recorded player even on failure and clears the static
     * list, so a later run does not disconnect stale players.
     */
    @GameTest(batch = BATCH, templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void fullyAbsorbedHitsSpendEachOneUsePayoffWhileRejectedHitsDoNot(GameTestHelper helper) {
        try {
            fullyAbsorbedAdagioHitConsumesItsOneUseDamageBonus(helper);
            fullyAbsorbedTurnaboutHitConsumesItsOneUseCounter(helper);
            fullyAbsorbedDestabilizingHitConsumesItsMarkedDamageBonus(helper);
            fullyAbsorbedVoltshotHitDischargesOnceButRejectedHitsKeepItsPrime(helper);
            helper.succeed();
        } finally {
            for (ServerPlayer placed : PLACED) {
                placed.connection.disconnect(Component.literal("Game test finished"));
            }
            PLACED.clear();
        }
    }

    /**
     * The 100-damage hit kills the first zombie, and that kill must arm Adagio with a count of 1.
     */
    private static void fullyAbsorbedAdagioHitConsumesItsOneUseDamageBonus(GameTestHelper helper) {
        ServerPlayer player = player(helper, "adagio", 20);
        Zombie corpse = enemy(helper, new BlockPos(2, 20, 2));
        acceptedHit(helper, player, corpse, 100.0F);
        helper.assertTrue(!corpse.isAlive(), "Adagio's native arming kill survived");

        Zombie target = enemy(helper, new BlockPos(3, 20, 2));
        PerkContext context = context(player, target);
        ExpansionState.Memory memory = ExpansionState.memory(context, "adagio");
        helper.assertTrue(memory.count == 1, "Native kill did not arm Adagio");
        // Sets the charge's start 20 ticks before the current expansion time; the 16.8 expectation
        // below assumes a charge of this age.
        memory.started = ExpansionState.now(context) - 20L;

        shield(helper, target);
        // With the target invulnerable, hurt returns false, so this control proves a rejected hit
        // keeps count 1 and leaves the shield at exactly 20.
        target.setInvulnerable(true);
        helper.assertTrue(!attemptHit(helper, player, target, 2.0F)
                && memory.count == 1 && target.getAbsorptionAmount() == 20.0F,
                "A genuinely rejected hit spent Adagio");
        target.setInvulnerable(false);

        acceptedHit(helper, player, target, 2.0F);
        unchangedHealth(helper, target);
        // Shield 20 minus 3.2 leaves 16.8, so the 2.0 hit was raised by 1.2, and count 0 shows the
        // charge was spent even though health never dropped. The second hit removes a plain 2.0
        // (16.8 to 14.8).
        close(helper, target.getAbsorptionAmount(), 16.8F, "Adagio's first shield hit lost its tier-III bonus");
        helper.assertTrue(memory.count == 0, "A fully absorbed hit preserved Adagio's one-use charge");
        acceptedHit(helper, player, target, 2.0F);
        close(helper, target.getAbsorptionAmount(), 14.8F, "Adagio boosted another fully absorbed hit");
        unchangedHealth(helper, target);
    }

    private static void fullyAbsorbedTurnaboutHitConsumesItsOneUseCounter(GameTestHelper helper) {
        // Turnabout is armed by surviving hostile projectile damage rather than by a kill.
        ServerPlayer player = player(helper, "turnabout", 45);
        Zombie shooter = enemy(helper, new BlockPos(2, 45, 2));
        // The arrow is owned by a zombie, so the damage source is a mob's projectile; the 1.0 hit
        // on the player must be accepted to count.
        Arrow arrow = helper.spawn(EntityType.ARROW, new BlockPos(2, 46, 2));
        arrow.setOwner(shooter);
        helper.assertTrue(player.hurt(helper.getLevel().damageSources().arrow(arrow, shooter), 1.0F),
                "Turnabout's real hostile projectile was rejected");

        Zombie target = enemy(helper, new BlockPos(3, 45, 2));
        ExpansionState.Memory memory = ExpansionState.memory(context(player, target), "turnabout");
        helper.assertTrue(memory.count == 1, "Surviving the projectile did not arm Turnabout");
        shield(helper, target);
        target.setInvulnerable(true);
        helper.assertTrue(!attemptHit(helper, player, target, 2.0F)
                && memory.count == 1 && target.getAbsorptionAmount() == 20.0F,
                "A genuinely rejected hit spent Turnabout");
        target.setInvulnerable(false);

        acceptedHit(helper, player, target, 2.0F);
        unchangedHealth(helper, target);
        // 20 to 16.0 means the bonus hit dealt 4.0 from a base of 2.0, and the follow-up hit is
        // plain (16.0 to 14.0).
        close(helper, target.getAbsorptionAmount(), 16.0F, "Turnabout's first shield hit lost its tier-III bonus");
        helper.assertTrue(memory.count == 0, "A fully absorbed hit preserved Turnabout's counter");
        acceptedHit(helper, player, target, 2.0F);
        close(helper, target.getAbsorptionAmount(), 14.0F, "Turnabout boosted another fully absorbed hit");
        unchangedHealth(helper, target);
    }

    private static void fullyAbsorbedDestabilizingHitConsumesItsMarkedDamageBonus(GameTestHelper helper) {
        ServerPlayer player = player(helper, "destabilizing_rounds", 70);
        Zombie corpse = enemy(helper, new BlockPos(2, 70, 2));
        Zombie target = enemy(helper, new BlockPos(3, 70, 2));
        acceptedHit(helper, player, corpse, 100.0F);
        // The kill must leave a mark on the second zombie, which is read back through a context
        // aimed at that target.
        helper.assertTrue(!corpse.isAlive() && ElementalExpansionRuntime.isMarked(context(player, target)),
                "Native kill did not mark the intended secondary");
        shield(helper, target);
        target.setInvulnerable(true);
        helper.assertTrue(!attemptHit(helper, player, target, 2.0F)
                && ElementalExpansionRuntime.isMarked(context(player, target))
                && target.getAbsorptionAmount() == 20.0F,
                "A genuinely rejected hit consumed a mark");
        target.setInvulnerable(false);

        acceptedHit(helper, player, target, 2.0F);
        unchangedHealth(helper, target);
        // Same 4.0-then-2.0 pattern as Turnabout; after the first accepted hit the mark must be
        // gone.
        close(helper, target.getAbsorptionAmount(), 16.0F, "The marked shield hit lost its tier-III bonus");
        helper.assertTrue(!ElementalExpansionRuntime.isMarked(context(player, target)),
                "A fully absorbed hit preserved its one-use damage mark");
        acceptedHit(helper, player, target, 2.0F);
        close(helper, target.getAbsorptionAmount(), 14.0F, "The mark boosted another fully absorbed hit");
        unchangedHealth(helper, target);
    }

    private static void fullyAbsorbedVoltshotHitDischargesOnceButRejectedHitsKeepItsPrime(GameTestHelper helper) {
        ServerPlayer player = player(helper, "voltshot", 95);
        Zombie corpse = enemy(helper, new BlockPos(2, 95, 2));
        Zombie target = enemy(helper, new BlockPos(3, 95, 2));
        Zombie secondary = enemy(helper, new BlockPos(3, 95, 3));
        // Queries the perk's neighbor search around the target (radius 4.0). The set must be
        // exactly the corpse and the secondary, so any chain damage can only be seen on the
        // secondary.
        Set<UUID> candidates = ElementalCombatSupport.nearby(
                helper.getLevel(), player, target, target.position(), 4.0, 2).stream()
                .map(Entity::getUUID).collect(Collectors.toSet());
        helper.assertTrue(candidates.equals(Set.of(corpse.getUUID(), secondary.getUUID())),
                "Voltshot fixture includes an unintended neighboring secondary");

        acceptedHit(helper, player, corpse, 100.0F);
        // The kill that earns the prime must not discharge it, so the secondary must still be at
        // full health.
        helper.assertTrue(!corpse.isAlive()
                && secondary.getHealth() == secondary.getMaxHealth(),
                "The arming kill incorrectly discharged its newly earned prime");
        shield(helper, target);
        target.setInvulnerable(true);
        helper.assertTrue(!attemptHit(helper, player, target, 2.0F)
                && secondary.getHealth() == secondary.getMaxHealth()
                && target.getAbsorptionAmount() == 20.0F,
                "A genuinely rejected hit discharged Voltshot");
        target.setInvulnerable(false);

        acceptedHit(helper, player, target, 2.0F);
        unchangedHealth(helper, target);
        // Voltshot leaves the primary hit at a plain 2.0 (20 to 18); the discharge instead takes
        // 2.0 from the secondary's health.
        close(helper, target.getAbsorptionAmount(), 18.0F, "Voltshot unexpectedly changed the primary shield damage");
        close(helper, secondary.getHealth(), secondary.getMaxHealth() - 2.0F,
                "A fully absorbed accepted hit did not discharge Voltshot III");
        // Clears the secondary's hurt cooldown so that a second discharge could land; unchanged
        // secondary health afterwards then shows the prime was spent rather than blocked by
        // cooldown.
        secondary.invulnerableTime = 0;
        acceptedHit(helper, player, target, 2.0F);
        close(helper, target.getAbsorptionAmount(), 16.0F, "Second ordinary shield hit has incorrect damage");
        close(helper, secondary.getHealth(), secondary.getMaxHealth() - 2.0F,
                "The spent Voltshot prime discharged again on a shield hit");
        unchangedHealth(helper, target);
    }

    /**
     * Builds a real server player from a random-UUID profile named after its height. The player is
     * joined through the player list on an in-memory connection and recorded for disconnection.
     */
    private static ServerPlayer player(GameTestHelper helper, String id, int height) {
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.randomUUID(), "abs_" + height), false);
        ServerPlayer player = new ServerPlayer(helper.getLevel().getServer(), helper.getLevel(),
                cookie.gameProfile(), cookie.clientInformation());
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // Wrapping the connection in an embedded channel gives it a live channel without a network
        // socket; the channel object itself is not kept.
        new EmbeddedChannel(new ChannelHandler[]{connection});
        helper.getLevel().getServer().getPlayerList().placeNewPlayer(connection, player, cookie);
        PLACED.add(player);
        player.setGameMode(GameType.SURVIVAL);
        player.setNoGravity(true);
        // Converts the relative position to world coordinates and centers the player on the block.
        BlockPos pos = helper.absolutePos(new BlockPos(1, height, 0));
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // Ticks the player 61 times before checking the game mode and equipping the weapon.
        for (int tick = 0; tick < 61; tick++) player.tick();
        helper.assertTrue(!player.isCreative() && !player.isSpectator(),
                "Absorption fixture is not native survival");
        ItemStack weapon = new ItemStack((ItemLike) ModItems.RANDROLL_SWORD.get());
        // Rolls a legendary sword whose only perk is the scenario's id at level 3, which is the
        // tier III named in the assertion messages.
        RandRollWeaponItem.applyRoll(weapon, new WeaponRoll(
                Rarity.LEGENDARY, new WeaponStats(7.0F, 1.6F, 3.0F, 0.0F, 300),
                List.of(new RolledPerk(ZenleVex.rl(id), 3)), "", ""));
        player.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        return player;
    }

    private static Zombie enemy(GameTestHelper helper, BlockPos position) {
        // Spawned without AI and without gravity so the zombie stays put at its fixture position.
        Zombie target = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, position);
        target.setNoGravity(true);
        // A head item keeps a zombie from burning in daylight, which would otherwise cost health
        // that unchangedHealth checks.
        target.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.CARVED_PUMPKIN));
        // Zero armor keeps the incoming damage unreduced, so the absorption arithmetic in the
        // scenarios matches the raw hit amounts.
        target.getAttribute(Attributes.ARMOR).setBaseValue(0.0D);
        return target;
    }

    private static void shield(GameTestHelper helper, LivingEntity target) {
        // Applies the absorption effect for 200 ticks and then sets the shield to exactly 20, the
        // baseline every scenario subtracts from.
        target.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, 4));
        target.setAbsorptionAmount(20.0F);
        close(helper, target.getAbsorptionAmount(), 20.0F, "Native absorption fixture did not gain its shield");
    }

    private static boolean attemptHit(
            GameTestHelper helper, ServerPlayer player, LivingEntity target, float amount) {
        // Resets the hurt cooldown so back-to-back hits in a scenario are not rejected as repeats.
        target.invulnerableTime = 0;
        // The global animation flag is turned off only for the duration of the hurt call and
        // restored in finally, even if hurt throws.
        boolean previousAnimations = ConfigCache.animationsEnabled;
        try {
            ConfigCache.animationsEnabled = false;
            return target.hurt(helper.getLevel().damageSources().playerAttack(player), amount);
        } finally {
            ConfigCache.animationsEnabled = previousAnimations;
        }
    }

    /**
     * Same hit as attemptHit, but the test fails unless the damage was accepted.
     */
    private static void acceptedHit(
            GameTestHelper helper, ServerPlayer player, LivingEntity target, float amount) {
        helper.assertTrue(attemptHit(helper, player, target, amount),
                "Native accepted-hit fixture rejected damage");
    }

    /**
     * Builds a context for this player and target using the held weapon and a player-attack
     * source; here it is used only to read perk state and marks that real hits wrote.
     */
    private static PerkContext context(ServerPlayer player, LivingEntity target) {
        return new PerkContext(player.level(), player, player, target, player.getMainHandItem(),
                0.0F, false, player.level().damageSources().playerAttack(player));
    }

    /**
     * Full health after a hit means the absorption shield took all of the damage.
     */
    private static void unchangedHealth(GameTestHelper helper, LivingEntity target) {
        close(helper, target.getHealth(), target.getMaxHealth(),
                "A supposed fully absorbed hit removed normal health");
    }

    /**
     * Passes when the absolute difference is strictly below EPSILON; the failure message includes
     * both values.
     */
    private static void close(GameTestHelper helper, float actual, float expected, String message) {
        helper.assertTrue(Math.abs(actual - expected) < EPSILON,
                message + ": expected=" + expected + ", actual=" + actual);
    }
}
