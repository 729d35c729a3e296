/*
 * Game tests that run the origin trait helpers in OriginTraitSupport against a mock server player
 * placed in an empty vanilla bastion template. The first test stacks four status effects and
 * expects cleanseOne to strip finite harmful effects one call at a time, shortest first, while
 * leaving infinite and beneficial ones alone. The second damages two armor pieces and a sword and
 * expects repairMostDamagedArmor to mend only the most worn armor, with the repair clamped at zero
 * damage. The third builds PerkContext values through context and checks which targets
 * combatTarget accepts.
 */
package com.zenlevex.gametest;

import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * With the template prefix turned off, each test loads the vanilla bastion/mobs/empty structure by
 * its plain name rather than a name prefixed with the class.
 */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class OriginSupportGameTests {
    private OriginSupportGameTests() {}

    @GameTest(
            batch = "origin_support",
            templateNamespace = "minecraft",
            template = "bastion/mobs/empty"
    )
    public static void cleanseRemovesOneFiniteHarmfulEffectWithoutTouchingBeneficialOrInfiniteEffects(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // Poison lasts 20 ticks and slowness 100, so the first cleanse should take poison, the
        // shorter harmful effect. Wither at -1 is infinite and regeneration is beneficial, so
        // neither may be touched.
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 20, 0));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 0));
        player.addEffect(new MobEffectInstance(MobEffects.WITHER, -1, 0));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 2));

        helper.assertTrue(OriginTraitSupport.cleanseOne(player), "Finite harmful status was not cleansed");
        helper.assertTrue(!player.hasEffect(MobEffects.POISON)
                && player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "Cleanse removed more than one status or chose the wrong duration");
        helper.assertTrue(player.getEffect(MobEffects.WITHER).isInfiniteDuration()
                && player.getEffect(MobEffects.REGENERATION).getAmplifier() == 2, "Cleanse changed an infinite status or beneficial external effect");

        // The second call removes slowness and leaves only the infinite wither, so no finite
        // harmful effect remains and a third cleanse must report false.
        helper.assertTrue(OriginTraitSupport.cleanseOne(player), "Second finite status was not eligible");
        helper.assertTrue(!OriginTraitSupport.hasFiniteHarmful(player)
                && !OriginTraitSupport.cleanseOne(player), "An infinite-only status set was considered an eligible proc");
        helper.succeed();
    }

    @GameTest(
            batch = "origin_support",
            templateNamespace = "minecraft",
            template = "bastion/mobs/empty"
    )
    public static void armorRepairChoosesOneEquippedPieceByWearAndBoundsRepair(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        ItemStack boots = new ItemStack(Items.IRON_BOOTS);
        ItemStack helmet = new ItemStack(Items.IRON_HELMET);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // Iron boots have 195 durability and an iron helmet 165, so the boots start at 97 damage
        // and the helmet at 41, which makes the boots the more worn piece. The sword in the main
        // hand checks that the held weapon is ignored.
        boots.setDamageValue(boots.getMaxDamage() / 2);
        helmet.setDamageValue(helmet.getMaxDamage() / 4);
        sword.setDamageValue(50);
        player.setItemSlot(EquipmentSlot.FEET, boots);
        player.setItemSlot(EquipmentSlot.HEAD, helmet);
        player.setItemSlot(EquipmentSlot.MAINHAND, sword);

        int bootsBefore = boots.getDamageValue();
        int helmetBefore = helmet.getDamageValue();
        helper.assertTrue(OriginTraitSupport.repairMostDamagedArmor(player, 3),
                "Equipped damaged armor was not repaired");
        helper.assertTrue(boots.getDamageValue() == bootsBefore - 3
                && helmet.getDamageValue() == helmetBefore
                && sword.getDamageValue() == 50, "Repair changed multiple pieces, the wrong piece, or the held weapon");

        // A repair of zero must report false, and the Integer.MAX_VALUE call after it must clamp
        // the boots at 0 damage rather than go negative or overflow.
        helper.assertTrue(!OriginTraitSupport.repairMostDamagedArmor(player, 0), "Zero repair changed equipment");
        OriginTraitSupport.repairMostDamagedArmor(player, Integer.MAX_VALUE);
        helper.assertTrue(boots.getDamageValue() == 0, "Repair passed below zero durability damage");
        helper.succeed();
    }

    @GameTest(
            batch = "origin_support",
            templateNamespace = "minecraft",
            template = "bastion/mobs/empty"
    )
    public static void originCombatRewardsExcludeLivestockButAcceptADeadHostile(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        Cow cow = helper.spawnWithNoFreeWill(EntityType.COW, new BlockPos(1, 2, 1));
        Zombie zombie = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(2, 2, 1));

        helper.assertTrue(!OriginTraitSupport.combatTarget(context(helper, player, cow)),
                "Livestock can farm combat origins");
        helper.assertTrue(OriginTraitSupport.combatTarget(context(helper, player, zombie)),
                "Hostile combat target was excluded");
        // At zero health the zombie counts as dead, yet it must still be accepted so that traits
        // firing on the killing blow still apply.
        zombie.setHealth(0.0F);
        helper.assertTrue(OriginTraitSupport.combatTarget(context(helper, player, zombie)),
                "Dead on-kill hostile was excluded");
        helper.succeed();
    }

    /**
     * Builds a PerkContext with the mock player in both player positions, the given target, an
     * empty stack, 1F, false, and a player-attack damage source from the test level.
     */
    private static PerkContext context(GameTestHelper helper, ServerPlayer player, LivingEntity target) {
        return new PerkContext(helper.getLevel(), player, player, target, ItemStack.EMPTY, 1F, false,
                helper.getLevel().damageSources().playerAttack(player));
    }
}
