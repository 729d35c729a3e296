/*
 * Game tests for the perk speed effect. PerkSpeedEffect applies ModEffects.PERK_SPEED, which adds
 * a movement modifier under MODIFIER_ID, and these tests check three things: the gameplay speed it
 * gives, the movement value the camera sees with the perk removed, and its cleanup. Each test
 * builds a floating mock player through player() and compares doubles through close(). Each one
 * covers a single path: FOV with sprinting and foreign modifiers, interplay with vanilla Speed
 * potions through refresh and wouldImprove, removal by milk and by natural expiry, saving and
 * loading the player, and refusal by the Applicable event or a zero duration.
 */
package com.zenlevex.gametest;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.effect.PerkSpeedEffect;
import com.zenlevex.effect.PerkSpeedMath;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class PerkSpeedGameTests {
    private PerkSpeedGameTests() {}

    @GameTest(batch = "perk_speed", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void realSpeedBoostKeepsSprintFovAndExternalAttributes(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        AttributeInstance movement = player.getAttribute(Attributes.MOVEMENT_SPEED);
        double base = movement.getValue();

        // Amplifier 1 is Speed II, so movement must equal the base scaled by the Speed II factor,
        // while movementWithoutPerk must still return the plain base for the camera.
        helper.assertTrue(PerkSpeedEffect.apply(player, 40, 1), "Perk speed was rejected");
        close(helper, movement.getValue(), base * 1.40000000596046448, "Speed II gameplay changed");
        close(helper, PerkSpeedEffect.movementWithoutPerk(movement), base, "Camera retained perk boost");

        // The perk uses its own effect, so vanilla Speed must stay absent. The sprint flag and a
        // foreign 0.05 additive modifier are then added to check that the camera still sees both.
        helper.assertTrue(!player.hasEffect(MobEffects.MOVEMENT_SPEED), "Perk overwrote vanilla Speed provenance");
        player.setSprinting(true);
        ResourceLocation external = ZenleVex.rl("gametest_external_movement");
        movement.addTransientModifier(new AttributeModifier(external, 0.05,
                AttributeModifier.Operation.ADD_VALUE));
        double without = PerkSpeedEffect.movementWithoutPerk(movement);
        float walking = player.getAbilities().getWalkingSpeed();
        // Both values follow the walking-speed FOV formula; for example, movement equal to walking
        // speed gives (1 + 1) / 2 = 1.0. raw includes the perk and expected leaves it out, and
        // correctedFov must map the first to the second.
        float raw = ((float) movement.getValue() / walking + 1F) / 2F;
        double expected = ((float) without / walking + 1F) / 2F;
        close(helper, PerkSpeedMath.correctedFov(raw, raw, movement.getValue(), without, walking, 1D),
                expected, "Sprint/external FOV was lost");

        // Removing the effect must strip only the perk modifier, leaving the foreign one and the
        // value movementWithoutPerk reported.
        player.removeEffect(ModEffects.PERK_SPEED);
        helper.assertTrue(movement.hasModifier(external), "Perk cleanup removed another mod's modifier");
        close(helper, movement.getValue(), without, "Cleanup changed non-perk movement");
        helper.succeed();
    }

    @GameTest(batch = "perk_speed", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void vanillaPotionStrengthAndDurationArePreservedWithoutSpeedStacking(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        AttributeInstance movement = player.getAttribute(Attributes.MOVEMENT_SPEED);
        double base = movement.getValue();

        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 0));
        PerkSpeedEffect.apply(player, 40, 1);
        close(helper, movement.getValue(), base * 1.40000000596046448,
                "Speed I potion stacked with perk Speed II");
        close(helper, PerkSpeedEffect.movementWithoutPerk(movement),
                base * 1.20000000298023224, "Vanilla potion FOV was suppressed");

        // A stronger Speed III potion makes the perk redundant. After refresh the perk modifier
        // must be gone and the potion must keep its 400-tick duration, and wouldImprove must
        // report that a new application would not help.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 2));
        PerkSpeedEffect.refresh(player);
        close(helper, movement.getValue(), base * 1.60000000894069671,
                "Stronger Speed III was stacked or weakened");
        helper.assertTrue(!movement.hasModifier(PerkSpeedEffect.MODIFIER_ID)
                        && player.getEffect(MobEffects.MOVEMENT_SPEED).getDuration() == 400
                        && !PerkSpeedEffect.wouldImprove(player, 40, 1),
                "Stronger external potion was modified or spent a proc");

        // The perk effect is still running, so once the potion is gone refresh must restore the
        // Speed II modifier. Removing the perk then returns movement to base.
        player.removeEffect(MobEffects.MOVEMENT_SPEED);
        PerkSpeedEffect.refresh(player);
        close(helper, movement.getValue(), base * 1.40000000596046448,
                "Live perk did not resume after potion removal");
        player.removeEffect(ModEffects.PERK_SPEED);
        close(helper, movement.getValue(), base, "Expired movement bonus survived");
        helper.succeed();
    }

    @GameTest(batch = "perk_speed", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void milkAndNativeExpiryRemoveTheEffectAndOnlyItsOwnModifier(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        AttributeInstance movement = player.getAttribute(Attributes.MOVEMENT_SPEED);
        double base = movement.getValue();

        PerkSpeedEffect.apply(player, 40, 0);
        // Milk clears effects through the vanilla item path, and the modifier must leave along
        // with the effect.
        Items.MILK_BUCKET.finishUsingItem(new ItemStack(Items.MILK_BUCKET), helper.getLevel(), player);
        helper.assertTrue(!player.hasEffect(ModEffects.PERK_SPEED)
                && !movement.hasModifier(PerkSpeedEffect.MODIFIER_ID), "Milk left a speed bonus behind");

        // A two-tick effect followed by three ticks makes the effect expire on its own, so cleanup
        // has to happen without any mod call.
        PerkSpeedEffect.apply(player, 2, 0);
        for (int i = 0; i < 3; i++) {
            player.doTick();
        }
        helper.assertTrue(!player.hasEffect(ModEffects.PERK_SPEED)
                        && !movement.hasModifier(PerkSpeedEffect.MODIFIER_ID),
                "Native effect expiry left a modifier behind");
        close(helper, movement.getValue(), base, "Expiry changed base movement");
        helper.succeed();
    }

    @GameTest(batch = "perk_speed", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void nativeSerializationRestoresOneBonusAndClampedCameraEvaluationIsReadOnly(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        PerkSpeedEffect.apply(player, 40, 1);
        CompoundTag saved = player.saveWithoutId(new CompoundTag());
        // The UUID is dropped so that loading gives the replacement the saved effects without
        // taking the first player's identity.
        saved.remove("UUID");

        ServerPlayer replacement = player(helper);
        replacement.load(saved);
        PerkSpeedEffect.refresh(replacement);
        AttributeInstance movement = replacement.getAttribute(Attributes.MOVEMENT_SPEED);
        MobEffectInstance restored = replacement.getEffect(ModEffects.PERK_SPEED);
        helper.assertTrue(restored != null && restored.getAmplifier() == 1 && restored.getDuration() == 40,
                "Native player serialization lost the speed effect");
        close(helper, movement.getValue(), movement.getBaseValue() * 1.40000000596046448,
                "Reload duplicated or lost speed");

        // At a base of 1024 the attribute sits at its clamp, so movementWithoutPerk must report
        // 1024 rather than divide out the perk factor, and reading it must not change getValue.
        movement.setBaseValue(1024D);
        double before = movement.getValue();
        close(helper, PerkSpeedEffect.movementWithoutPerk(movement), 1024D,
                "Clamped movement was incorrectly divided");
        close(helper, movement.getValue(), before, "Camera evaluation mutated native attributes");
        helper.succeed();
    }

    @GameTest(batch = "perk_speed", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void nativeEffectRejectionAndZeroDurationDoNotCreateSpeed(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        EffectBlocker blocker = new EffectBlocker(player);
        // The blocker listens on the global bus only around the apply call and is unregistered in
        // finally, so it cannot refuse effects in other tests even when the assertion throws.
        NeoForge.EVENT_BUS.register(blocker);
        try {
            helper.assertTrue(!PerkSpeedEffect.apply(player, 40, 1), "Native effect rejection was bypassed");
        } finally {
            NeoForge.EVENT_BUS.unregister(blocker);
        }
        // A zero duration must also be refused and leave neither the effect nor the modifier
        // behind.
        helper.assertTrue(!PerkSpeedEffect.apply(player, 0, 0)
                        && !player.hasEffect(ModEffects.PERK_SPEED)
                        && !player.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(PerkSpeedEffect.MODIFIER_ID),
                "Rejected/zero effect created a modifier");
        helper.succeed();
    }

    /**
     * With gravity off and the player placed 20 blocks up in the test area, the player stays put
     * during the ticks some tests run.
     */
    private static ServerPlayer player(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        player.setNoGravity(true);
        BlockPos pos = helper.absolutePos(new BlockPos(1, 20, 1));
        player.setPos(pos.getX(), pos.getY(), pos.getZ());
        return player;
    }

    /**
     * Uses an absolute tolerance of 1e-5 and puts both values in the failure message.
     */
    private static void close(GameTestHelper helper, double actual, double expected, String message) {
        helper.assertTrue(Math.abs(actual - expected) < 1.0E-5D, message + ": expected=" + expected + ", actual=" + actual);
    }

    /**
     * Answers DO_NOT_APPLY to the Applicable event for PERK_SPEED on its single player only; other
     * entities and effects are left unchanged.
     */
    public static final class EffectBlocker {
        private final ServerPlayer player;

        EffectBlocker(ServerPlayer player) {
            this.player = player;
        }

        @SubscribeEvent
        public void applicable(MobEffectEvent.Applicable event) {
            if (event.getEntity() == player && event.getEffectInstance().getEffect().equals(ModEffects.PERK_SPEED)) {
                event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            }
        }
    }
}
