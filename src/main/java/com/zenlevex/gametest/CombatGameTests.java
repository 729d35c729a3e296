/*
 * Game tests that drive the mod's combat helpers and its command tree inside a live server level.
 * Each test spawns mock players and zombies in an empty structure template, builds weapon stacks
 * by writing a WeaponRoll onto them, then calls WeaponResolver, PerkDamage, DotAttribution,
 * WeaponCommandEditor or the command dispatcher directly. Assertions compare health, active
 * effects and the stored roll against snapshots taken before the call. The tests share no state,
 * and each reports success through helper.succeed() once its checks pass. The private helpers at
 * the end spawn zombies that only a DoT can hurt, and check that DoT ownership follows the most
 * recently recorded application.
 */
package com.zenlevex.gametest;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.DotAttribution;
import com.zenlevex.combat.PerkDamage;
import com.zenlevex.command.WeaponCommandEditor;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.core.registry.ModSounds;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.event.WeaponResolver;
import com.zenlevex.item.RandRollBowItem;
import com.zenlevex.item.RandRollWeaponItem;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests are registered under the zenlevex namespace, and template prefixing is off, so each test
 * loads the vanilla "bastion/mobs/empty" structure by its plain name.
 */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class CombatGameTests {
    /**
     * Holds only static test methods and is never instantiated.
     */
    private CombatGameTests() {}

    /** Feedback previews must be permission-gated while touching no combat state. */
    @GameTest(templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void feedbackPreviewsRequirePermissionAndLeaveCombatUntouched(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        CommandDispatcher<CommandSourceStack> dispatcher = helper.getLevel().getServer().getCommands().getDispatcher();
        // Gamemaster level is what the preview command must accept; the last check lowers it to
        // LEVEL_ALL on the same source to prove the gate.
        CommandSourceStack source = player.createCommandSourceStack().withPermission(Commands.LEVEL_GAMEMASTERS);
        float health = player.getHealth();
        // Copied so the comparison after the previews is against a frozen list rather than the
        // player's live effect collection.
        List<MobEffectInstance> effects = List.copyOf(player.getActiveEffects());
        try {
            for (FeedbackStyle style : FeedbackStyle.values()) {
                // Builds a command from the lower-cased enum name plus the argument 3, which must
                // be accepted; execute returns the command's result, and 1 is treated as success.
                int result = dispatcher.execute("zenlevex feedback " + style.name().toLowerCase(Locale.ROOT) + " 3", source);
                helper.assertTrue(result == 1, "Preview command failed for " + style);
                // Silent styles play nothing, so only audible styles must map to a registered
                // sound.
                if (!style.silent()) {
                    helper.assertTrue(ModSounds.get(style.sound()) != null,
                            "Missing sound registration for " + style);
                }
            }
            // Exact equality is intended: a preview may not deal even fractional damage, add or
            // remove an effect, or put an item in the main hand.
            helper.assertTrue(player.getHealth() == health
                    && effects.equals(List.copyOf(player.getActiveEffects()))
                    && player.getMainHandItem().isEmpty(),
                    "Cosmetic preview changed combat state");
            // Argument 4 and an unknown style name must both fail; rejection counts only when a
            // CommandSyntaxException is thrown, so a command that returns normally, even with 0,
            // fails the check.
            for (String command : List.of("zenlevex feedback chill 4", "zenlevex feedback unknown")) {
                boolean rejected = false;
                try {
                    dispatcher.execute(command, source);
                } catch (CommandSyntaxException expected) {
                    rejected = true;
                }
                helper.assertTrue(rejected, "Invalid preview was accepted: " + command);
            }
            boolean rejected = false;
            try {
                // With LEVEL_ALL the permission requirement hides the feedback node, so parsing
                // fails and throws instead of running the preview.
                dispatcher.execute("zenlevex feedback chill", source.withPermission(Commands.LEVEL_ALL));
            } catch (CommandSyntaxException expected) {
                rejected = true;
            }
            helper.assertTrue(rejected, "Non-operator could use the preview command");
            helper.succeed();
        } catch (CommandSyntaxException error) {
            helper.fail("Preview command registration failed: " + error.getMessage());
        }
    }

    /** An arrow must resolve to the weapon that fired it, not the weapon currently held. */
    @GameTest(templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void projectileUsesFiringWeaponSnapshot(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();

        ItemStack bow = new ItemStack(ModItems.RANDROLL_BOW.get());
        // A RARE bow with empty perk list and empty strings, so resolution depends only on the
        // item, not on perks.
        RandRollWeaponItem.applyRoll(bow, new WeaponRoll(Rarity.RARE,
                new WeaponStats(4.0F, 1.2F, 0.0F, 0.0F, 400), List.of(), "", ""));
        AbstractArrow arrow = helper.spawn(EntityType.ARROW, new BlockPos(1, 2, 1));
        ((RandRollBowItem) bow.getItem()).customArrow(arrow, ItemStack.EMPTY, bow);

        ItemStack sword = new ItemStack(ModItems.RANDROLL_SWORD.get());
        RandRollWeaponItem.applyRoll(sword, new WeaponRoll(Rarity.RARE,
                new WeaponStats(6.0F, 1.6F, 3.0F, 0.0F, 250), List.of(), "", ""));
        // The sword is equipped after firing so that a resolver reading the main hand would
        // wrongly return the sword instead of the bow.
        player.setItemSlot(EquipmentSlot.MAINHAND, sword);

        helper.assertTrue(WeaponResolver.resolve(player, helper.getLevel().damageSources().arrow(arrow, player)).getItem()
                        == ModItems.RANDROLL_BOW.get(),
                "Arrow lost its firing bow");
        // Overwriting the ARROW_WEAPON attachment with an empty stack simulates an arrow that
        // recorded no weapon; resolve must then return empty rather than fall back to the held
        // sword.
        arrow.setData(ModAttachments.ARROW_WEAPON.get(), ItemStack.EMPTY);
        helper.assertTrue(WeaponResolver.resolve(player, helper.getLevel().damageSources().arrow(arrow, player)).isEmpty(),
                "Unattributed arrow inherited the held weapon");
        // A non-critical arrow must not count as precision even with the last argument true.
        helper.assertTrue(!WeaponResolver.isPrecision(player, helper.getLevel().damageSources().arrow(arrow, player), true),
                "Arrow inherited stale melee precision");
        // Marking the arrow critical must make it precision damage even with the last argument
        // false.
        arrow.setCritArrow(true);
        helper.assertTrue(WeaponResolver.isPrecision(player, helper.getLevel().damageSources().arrow(arrow, player), false),
                "Critical arrow was not precision damage");
        helper.succeed();
    }

    /** Cleave's direct secondary hit must not process another Cleave. */
    @GameTest(templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void secondaryDamageCannotRetriggerCleave(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        ItemStack weapon = new ItemStack(ModItems.RANDROLL_SWORD.get());
        // A LEGENDARY sword with Cleave at tier 3, held by the attacker, so an ordinary attack
        // source from this player would be eligible to cleave.
        RandRollWeaponItem.applyRoll(weapon, new WeaponRoll(Rarity.LEGENDARY,
                new WeaponStats(6.0F, 1.6F, 3.0F, 0.0F, 250), List.of(new RolledPerk(ZenleVex.rl("cleave"), 3)), "", ""));
        player.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        Zombie primary = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(1, 2, 1));
        // Placed one block from the primary target, so any Cleave splash from the secondary hit
        // would reach it.
        Zombie bystander = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(2, 2, 1));
        float bystanderHealth = bystander.getHealth();
        // Deals 2.0 damage through the secondary-hit path, using a plain mob-attack source from
        // the player holding the Cleave sword.
        PerkDamage.hurtSecondary(primary, helper.getLevel().damageSources().mobAttack(player), 2.0F);
        // Freshly spawned zombies start at full health, so any loss proves the secondary hit was
        // applied.
        helper.assertTrue(primary.getHealth() < primary.getMaxHealth(), "Secondary hit did not land");
        helper.assertTrue(bystander.getHealth() == bystanderHealth, "Secondary hit retriggered Cleave");
        helper.succeed();
    }

    /** The latest player to apply a DoT must replace the earlier owner. */
    @GameTest(templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void dotsKeepLatestPlayerOwnership(GameTestHelper helper) {
        // Two distinct players, so the recorded owner can be checked against the second one.
        ServerPlayer first = helper.makeMockServerPlayerInLevel();
        ServerPlayer latest = helper.makeMockServerPlayerInLevel();
        // Each DoT is paired with a damage type and placed on its own block so the three targets
        // never overlap.
        assertDot(helper, first, latest, ModEffects.SCORCH, DamageTypes.ON_FIRE, new BlockPos(1, 2, 1));
        assertDot(helper, first, latest, ModEffects.BLEED, DamageTypes.GENERIC, new BlockPos(2, 2, 1));
        assertDot(helper, first, latest, ModEffects.BLIGHT, DamageTypes.MAGIC, new BlockPos(3, 2, 1));
        helper.succeed();
    }

    /**
     * Ticks the targets as real entities for up to 100 ticks and expects every
     * active DoT to deal damage, while an untreated control stays unharmed.
     */
    @GameTest(templateNamespace = "minecraft", template = "bastion/mobs/empty", timeoutTicks = 100)
    public static void activeDotEffectsDealScheduledDamage(GameTestHelper helper) {
        ServerPlayer owner = helper.makeMockServerPlayerInLevel();
        // Durations come from ConfigCache so each effect stays active for its configured length
        // while the loop below runs.
        Zombie scorchTarget = spawnWithDot(helper, owner, ModEffects.SCORCH,
                ConfigCache.scorchDurationTicks, new BlockPos(1, 2, 1));
        Zombie bleedTarget = spawnWithDot(helper, owner, ModEffects.BLEED,
                ConfigCache.bleedDurationTicks, new BlockPos(2, 2, 1));
        Zombie blightTarget = spawnWithDot(helper, owner, ModEffects.BLIGHT,
                ConfigCache.blightDurationTicks, new BlockPos(3, 2, 1));
        // The control gets the same protection as the DoT targets but no effect, to show that any
        // damage comes from the DoTs.
        Zombie control = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(4, 2, 1));
        prepareScheduledDotTarget(control);
        float scorchHealth = scorchTarget.getHealth();
        float bleedHealth = bleedTarget.getHealth();
        float blightHealth = blightTarget.getHealth();
        float controlHealth = control.getHealth();

        // tickNonPassenger runs each zombie's own entity tick, which is where active effects tick,
        // so damage comes from the effects' scheduled ticks rather than direct hurt calls.
        for (int tick = 0; tick < 100; tick++) {
            helper.getLevel().tickNonPassenger(scorchTarget);
            helper.getLevel().tickNonPassenger(bleedTarget);
            helper.getLevel().tickNonPassenger(blightTarget);
            helper.getLevel().tickNonPassenger(control);
            // Checked on every tick so that sunlight, falling or other environmental damage fails
            // the test as soon as it appears.
            helper.assertTrue(control.getHealth() == controlHealth,
                    "Untargeted DoT fixture took environmental damage");
            // The test passes as soon as all three targets have lost health; return stops any
            // further ticking.
            if (scorchTarget.getHealth() < scorchHealth
                    && bleedTarget.getHealth() < bleedHealth
                    && blightTarget.getHealth() < blightHealth) {
                // A tickCount above zero shows the manual ticks actually advanced each entity.
                helper.assertTrue(scorchTarget.tickCount > 0
                        && bleedTarget.tickCount > 0
                        && blightTarget.tickCount > 0,
                        "DoT fixture did not execute native entity ticks");
                helper.succeed();
                return;
            }
        }
        // If the loop ran out, these assertions name the DoT that never hurt its target and print
        // its current effect instance, which is null once the effect is gone.
        helper.assertTrue(scorchTarget.getHealth() < scorchHealth,
                "Scorch never dealt scheduled damage after 100 native ticks: effect="
                + scorchTarget.getEffect(ModEffects.SCORCH));
        helper.assertTrue(bleedTarget.getHealth() < bleedHealth,
                "Bleed never dealt scheduled damage after 100 native ticks: effect="
                + bleedTarget.getEffect(ModEffects.BLEED));
        helper.assertTrue(blightTarget.getHealth() < blightHealth,
                "Blight never dealt scheduled damage after 100 native ticks: effect="
                + blightTarget.getEffect(ModEffects.BLIGHT));
        helper.succeed();
    }

    /** A rejected command edit must not change the weapon, and existing perks are updated in place. */
    @GameTest(templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void commandPerkEditsAreValidatedAndAtomic(GameTestHelper helper) {
        ItemStack sword = new ItemStack(ModItems.RANDROLL_SWORD.get());
        WeaponRoll original = new WeaponRoll(Rarity.LEGENDARY, new WeaponStats(7.0F, 1.6F, 3.0F, 0.0F, 300),
                List.of(new RolledPerk(ZenleVex.rl("scorch"), 1)), "", "");
        // A LEGENDARY sword holding Scorch at tier 1 is the starting point for the in-place
        // update.
        RandRollWeaponItem.applyRoll(sword, original);

        // Setting a perk the weapon already has must change its tier, leaving exactly one Scorch
        // entry at tier 3 in its original position.
        WeaponCommandEditor.Result updated = WeaponCommandEditor.setPerk(sword, ZenleVex.rl("scorch"), 3);
        helper.assertTrue(updated.success(), updated.message());
        helper.assertTrue(RandRollWeaponItem.rollOf(sword).perks().equals(List.of(
                        new RolledPerk(ZenleVex.rl("scorch"), 3))),
                "Setting an existing perk duplicated or reordered it");
        WeaponRoll beforeInvalidEdit = RandRollWeaponItem.rollOf(sword);
        // Tier 99 must be refused, and the roll afterwards must equal the snapshot in every field.
        WeaponCommandEditor.Result invalid = WeaponCommandEditor.setPerk(sword, ZenleVex.rl("scorch"), 99);
        helper.assertTrue(!invalid.success(), "Out-of-range tier was accepted");
        helper.assertTrue(RandRollWeaponItem.rollOf(sword).equals(beforeInvalidEdit),
                "Rejected command edit changed the weapon");

        ItemStack common = new ItemStack(ModItems.RANDROLL_SWORD.get());
        // The test treats a COMMON roll holding one perk as full, so adding Cleave must fail on
        // capacity alone.
        RandRollWeaponItem.applyRoll(common, new WeaponRoll(Rarity.COMMON, original.stats(),
                List.of(new RolledPerk(ZenleVex.rl("scorch"), 1)), "", ""));
        WeaponRoll fullRoll = RandRollWeaponItem.rollOf(common);
        helper.assertTrue(!WeaponCommandEditor.setPerk(common, ZenleVex.rl("cleave"), 1).success(),
                "Command exceeded Common perk capacity");
        helper.assertTrue(RandRollWeaponItem.rollOf(common).equals(fullRoll),
                "Full-capacity rejection changed the weapon");
        ItemStack bow = new ItemStack(ModItems.RANDROLL_BOW.get());
        // A LEGENDARY bow with no perks has room to spare, so Cleave can only be refused for being
        // melee-only.
        RandRollWeaponItem.applyRoll(bow, new WeaponRoll(Rarity.LEGENDARY, original.stats(), List.of(), "", ""));
        helper.assertTrue(!WeaponCommandEditor.setPerk(bow, ZenleVex.rl("cleave"), 1).success(),
                "Command added a melee-only perk to a bow");

        ItemStack exotic = new ItemStack(ModItems.RANDROLL_SWORD.get());
        // The exotic carries Scorch tier 2 and Cleave tier 1; the checks below expect Scorch to be
        // its intrinsic perk.
        RandRollWeaponItem.applyRoll(exotic, new WeaponRoll(Rarity.EXOTIC, original.stats(),
                List.of(new RolledPerk(ZenleVex.rl("scorch"), 2), new RolledPerk(ZenleVex.rl("cleave"), 1)),
                "shishkebab", "Test Exotic"));
        // Removing the intrinsic must fail, while clearing must succeed and drop only Cleave,
        // leaving Scorch at tier 2 as the sole perk.
        helper.assertTrue(!WeaponCommandEditor.removePerk(exotic, ZenleVex.rl("scorch")).success(),
                "Removed an exotic intrinsic");
        helper.assertTrue(WeaponCommandEditor.clearPerks(exotic).success(),
                "Could not clear non-intrinsic exotic perks");
        helper.assertTrue(RandRollWeaponItem.rollOf(exotic).perks().equals(List.of(
                        new RolledPerk(ZenleVex.rl("scorch"), 2))),
                "Clear did not preserve exactly the exotic intrinsic");
        helper.succeed();
    }

    /** The command tree must give weapons of a requested rarity and set perk tiers. */
    @GameTest(templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void commandTreeGivesRarityAndSetsPerkTier(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // Owner level is used so every zenlevex subcommand is available to this source.
        CommandSourceStack source = player.createCommandSourceStack().withPermission(Commands.LEVEL_OWNERS);
        // performPrefixedCommand reports failure without throwing, so the result is judged by
        // searching the inventory for the first axe stack.
        helper.getLevel().getServer().getCommands().performPrefixedCommand(source, "zenlevex give @s axe legendary");
        ItemStack axe = player.getInventory().items.stream()
                .filter(stack -> stack.getItem() == ModItems.RANDROLL_AXE.get())
                .findFirst().orElse(ItemStack.EMPTY);
        helper.assertTrue(!axe.isEmpty(), "Give command did not create an axe");
        helper.assertTrue(RandRollWeaponItem.rollOf(axe).rarity() == Rarity.LEGENDARY,
                "Give command ignored requested rarity");
        // The perk subcommands act on the target's main-hand item, so the given axe is placed
        // there.
        player.setItemSlot(EquipmentSlot.MAINHAND, axe);
        // Clearing first means perks rolled by the give command can neither fill the axe nor
        // already hold Bleed.
        helper.getLevel().getServer().getCommands().performPrefixedCommand(source,
                "zenlevex perk clear @s confirm");
        helper.getLevel().getServer().getCommands().performPrefixedCommand(source,
                "zenlevex perk set @s bleed 3");
        helper.assertTrue(RandRollWeaponItem.rollOf(player.getMainHandItem()).perks().stream().anyMatch(
                        perk -> perk.perkId().equals(ZenleVex.rl("bleed")) && perk.tier() == 3),
                "Perk command did not apply Bleed tier 3");
        // The namespaced id must address the same perk as the bare "bleed", leaving exactly one
        // Bleed entry, now at tier 2.
        helper.getLevel().getServer().getCommands().performPrefixedCommand(source,
                "zenlevex perk set @s zenlevex:bleed 2");
        helper.assertTrue(RandRollWeaponItem.rollOf(player.getMainHandItem()).perks().stream()
                        .filter(perk -> perk.perkId().equals(ZenleVex.rl("bleed"))).allMatch(perk -> perk.tier() == 2)
                && RandRollWeaponItem.rollOf(player.getMainHandItem()).perks().stream()
                        .filter(perk -> perk.perkId().equals(ZenleVex.rl("bleed"))).count() == 1,
                "Namespaced perk id did not update the existing tier atomically");
        helper.succeed();
    }

    /**
     * Spawns a protected zombie, adds the effect at amplifier 0 with the owner as source, and
     * records the owner only after the target accepts the effect.
     */
    private static Zombie spawnWithDot(GameTestHelper helper, ServerPlayer owner,
            Holder<MobEffect> effect, int duration, BlockPos position) {
        Zombie target = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, position);
        prepareScheduledDotTarget(target);
        helper.assertTrue(target.addEffect(new MobEffectInstance(effect, duration, 0), owner),
                "DoT effect was rejected by the target");
        DotAttribution.recordAcceptedApplication(target, effect, owner);
        return target;
    }

    /**
     * A helmet keeps the zombie from burning in daylight and disabled gravity
     * keeps it from taking fall damage, so only the DoTs can hurt it.
     */
    private static void prepareScheduledDotTarget(Zombie target) {
        target.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.CARVED_PUMPKIN));
        target.setNoGravity(true);
    }

    /**
     * Records two applications on a fresh zombie, first then latest, then deals a 2.0 DoT hit of
     * the given damage type, which must both report success and lower health; the stored owner
     * must then be the latest player's UUID.
     */
    private static void assertDot(GameTestHelper helper, ServerPlayer first, ServerPlayer latest,
            Holder<MobEffect> effect,
            ResourceKey<DamageType> damageType, BlockPos position) {
        Zombie target = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, position);
        DotAttribution.recordAcceptedApplication(target, effect, first);
        DotAttribution.recordAcceptedApplication(target, effect, latest);
        float before = target.getHealth();
        // The health check needs no environmental protection because the hit is applied directly,
        // with no ticks passing.
        helper.assertTrue(PerkDamage.hurtDot(target, effect, damageType, 2.0F) && target.getHealth() < before,
                "Attributed DoT did not land");
        helper.assertTrue(DotAttribution.ownerOf(target, effect).equals(latest.getUUID()),
                "DoT did not retain latest owner");
    }
}
