/*
 * In-game NeoForge GameTests that run the mod's combat and reroll code through a mock server
 * player in an empty bastion template. Each test builds weapons with the sword helper, which
 * applies a legendary roll holding one perk, then drives real entry points such as hurt calls,
 * resolver queries and menu button clicks. The tests then assert on attachments, effects,
 * components and experience levels. Some tests overwrite static ConfigCache fields and restore
 * them in finally blocks, because that state is shared by every test in the batch. A failed
 * assertTrue throws and fails the test; otherwise each test ends with succeed.
 */
package com.zenlevex.gametest;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.DotAttribution;
import com.zenlevex.combat.PerkTargets;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.core.registry.ModBlocks;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.event.CombatBuffState;
import com.zenlevex.event.CombatStatus;
import com.zenlevex.event.WeaponResolver;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.item.WeaponIdentity;
import com.zenlevex.menu.RerollStationMenu;
import com.zenlevex.network.payload.CombatStatusPayload;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.impl.DrainPerk;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * In-game NeoForge GameTests for the weapon lifecycle, target filters, effect
 * attribution, player event delivery, and paid reroll invariants.
 */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class GameplayGameTests {
    /**
     * Private so the holder is never instantiated; the framework only invokes the static test
     * methods.
     */
    private GameplayGameTests() {
    }

    /**
     * Checks that wear from melee keeps the buff window for the same weapon, that a separate
     * weapon with an identical roll clears it, and that a weapon on its last durability point
     * breaks.
     */
    @GameTest(batch = "gameplay", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void wearKeepsBuffsAndDifferentWeaponsClearThem(final GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        ItemStack kept = sword("kill_clip", 1);
        player.setItemSlot(EquipmentSlot.MAINHAND, kept);
        // Binds buff state to this exact stack so that tickMainHand and matchesWeapon can later
        // compare the held weapon against it.
        CombatBuffState.bindWeapon(player, kept);
        // The window ends 100 ticks from now; the exact value is compared later to prove wear did
        // not reset or shorten it.
        long windowUntil = player.level().getGameTime() + 100L;
        player.setData(ModAttachments.KILL_CLIP_UNTIL.get(), windowUntil);

        Zombie target = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(1, 2, 1));
        // Saves the shared static flag so the finally block can restore it even if the hit throws.
        boolean previousAnimations = ConfigCache.animationsEnabled;
        try {
            ConfigCache.animationsEnabled = false;
            target.hurt(helper.getLevel().damageSources().playerAttack(player), 2.0F);
        } finally {
            ConfigCache.animationsEnabled = previousAnimations;
        }

        // The sword starts undamaged, so a single hit must move the damage value from exactly 0 to
        // 1.
        helper.assertTrue(kept.getDamageValue() == 1, "Direct melee did not wear the weapon");
        // After the damage value has changed from 0 to 1, the stack must still match its binding,
        // so matching cannot depend on durability.
        CombatBuffState.tickMainHand(player);
        helper.assertTrue(CombatBuffState.matchesWeapon(player, kept)
                        && player.getData(ModAttachments.KILL_CLIP_UNTIL.get()) == windowUntil,
                "Wear cleared the combat window");

        CombatStatusPayload snapshot = CombatStatus.snapshot(player);
        // Requires the lowest bit of the mask and a positive killClip value, both taken from the
        // window set above.
        helper.assertTrue((snapshot.mask() & 1) != 0 && snapshot.killClip() > 0,
                "HUD snapshot lost the active buff");

        // This stack has the same perk and tier as the kept sword, so a differing identity shows
        // that identity is not derived from the roll contents.
        ItemStack replacement = sword("kill_clip", 1);
        helper.assertTrue(!WeaponIdentity.sameWeapon(kept, replacement),
                "Identical rolls share an identity");
        player.setItemSlot(EquipmentSlot.MAINHAND, replacement);
        // Rebinding to a different weapon must reset KILL_CLIP_UNTIL to 0.
        CombatBuffState.bindWeapon(player, replacement);
        helper.assertTrue(player.getData(ModAttachments.KILL_CLIP_UNTIL.get()) == 0L,
                "A different weapon inherited a buff");

        // Stripping WEAPON_ID simulates a stack that has no identity; ensure must then add one.
        replacement.remove(ModComponents.WEAPON_ID.get());
        WeaponIdentity.ensure(replacement);
        helper.assertTrue(replacement.has(ModComponents.WEAPON_ID.get()),
                "Legacy weapon did not receive an identity");

        // Leaves one point of durability, so with a maximum of 300 the damage value becomes 299
        // and the next hit's single point of wear breaks the weapon.
        replacement.setDamageValue(replacement.getMaxDamage() - 1);
        // Clears the zombie's invulnerability frames from the first hit; otherwise the second hurt
        // call would be ignored and no wear would occur.
        target.invulnerableTime = 0;
        try {
            ConfigCache.animationsEnabled = false;
            target.hurt(helper.getLevel().damageSources().playerAttack(player), 2.0F);
        } finally {
            ConfigCache.animationsEnabled = previousAnimations;
        }
        // Breaking through the equipment path should leave the main hand empty rather than a
        // zero-durability sword.
        helper.assertTrue(player.getMainHandItem().isEmpty(),
                "Worn weapon did not break through the equipment path");
        helper.succeed();
    }

    /**
     * Checks that the resolver yields no weapon when the main hand holds a non-roll item or when
     * the damage is not a direct melee hit.
     */
    @GameTest(batch = "gameplay", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void offhandAndIndirectDamageCannotBorrowMeleePerks(final GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // With a stick in the main hand and the sword in the offhand, a player-attack source must
        // not fall back to the offhand.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STICK));
        player.setItemSlot(EquipmentSlot.OFFHAND, sword("scorch", 3));
        helper.assertTrue(WeaponResolver.resolve(player,
                        helper.getLevel().damageSources().playerAttack(player)).isEmpty(),
                "A stick attack borrowed an offhand sword's perks");

        // The sword is now in the main hand, but MAGIC damage caused by the player must still
        // resolve to empty.
        player.setItemSlot(EquipmentSlot.MAINHAND, sword("scorch", 3));
        helper.assertTrue(WeaponResolver.resolve(player,
                        helper.getLevel().damageSources().source(DamageTypes.MAGIC, player)).isEmpty(),
                "Indirect damage borrowed the held sword's perks");
        helper.succeed();
    }

    /**
     * Checks splash targeting: owned pets and teammates are excluded, hostiles are included, and
     * reach is a sphere that solid blocks can obstruct.
     */
    @GameTest(batch = "gameplay", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void splashProtectsPetsAndUsesVisibleSphericalRange(final GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        Wolf pet = helper.spawnWithNoFreeWill(EntityType.WOLF, new BlockPos(1, 2, 2));
        // Setting the owner UUID alone must be enough for canAffect to exclude the wolf.
        pet.setOwnerUUID(player.getUUID());
        helper.assertTrue(!PerkTargets.canAffect(player, pet),
                "Own pet can be a splash target");

        Zombie origin = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(1, 2, 1));
        Zombie enemy = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(3, 2, 1));
        helper.assertTrue(PerkTargets.canAffect(player, enemy), "Hostile enemy was excluded");
        // An offset of 3 on both x and z lies inside a 3-block cube but at a distance of sqrt(18),
        // about 4.24, so a spherical check with radius 3 must reject it.
        enemy.setPos(origin.getX() + 3.0D, origin.getY(), origin.getZ() + 3.0D);
        helper.assertTrue(!PerkTargets.inReach(origin, enemy, 3.0D),
                "Cube corner exceeded the advertised radius");
        // Two blocks along x is within radius 3, so only the wall placed next can make inReach
        // fail.
        enemy.setPos(origin.getX() + 2.0D, origin.getY(), origin.getZ());

        // Builds a stone column at relative x 2, heights 1 to 5, between the origin at x 1 and the
        // enemy at x 3.
        for (int y = 1; y <= 5; y++) {
            helper.setBlock(new BlockPos(2, y, 1), Blocks.STONE);
        }
        helper.assertTrue(!PerkTargets.inReach(origin, enemy, 3.0D),
                "Splash ignored a solid wall");

        var scoreboard = helper.getLevel().getScoreboard();
        // The team lives on the level's shared scoreboard, so the finally block removes it to keep
        // it from leaking into later tests.
        var team = scoreboard.addPlayerTeam("randrolls_polish");
        try {
            scoreboard.addPlayerToTeam(player.getScoreboardName(), team);
            scoreboard.addPlayerToTeam(enemy.getScoreboardName(), team);
            helper.assertTrue(!PerkTargets.canAffect(player, enemy),
                    "Teammate can be a splash target");
        } finally {
            scoreboard.removePlayerTeam(team);
        }
        helper.succeed();
    }

    /**
     * Checks that the Blight applied by Drain records the attacking player as its damage-over-time
     * owner.
     */
    @GameTest(batch = "gameplay", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void drainRetainsItsDotOwner(final GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        Zombie target = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(1, 2, 1));
        // Calls the perk directly instead of going through a hit event; the final argument 3
        // matches the tier of the sword passed in the context.
        DrainPerk.INSTANCE.onHit(new PerkContext(helper.getLevel(), player, player, target,
                        sword("drain", 3), 2.0F, false,
                        helper.getLevel().damageSources().playerAttack(player)),
                3);

        helper.assertTrue(target.hasEffect(ModEffects.BLIGHT)
                        && DotAttribution.ownerOf(target, ModEffects.BLIGHT).equals(player.getUUID()),
                "Drain's Blight ticks lost player attribution");
        helper.succeed();
    }

    /**
     * Checks that Keep Going grants Resistance during the damage event itself, with no tick in
     * between.
     */
    @GameTest(batch = "gameplay", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void keepGoingReactsImmediatelyToDamage(final GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // Survival mode so the damage lands; asserting hurt's return value separates a rejected
        // hit from a missed perk reaction.
        player.setGameMode(GameType.SURVIVAL);
        player.setItemSlot(EquipmentSlot.MAINHAND, sword("keep_going", 1));
        helper.assertTrue(player.hurt(helper.getLevel().damageSources().fellOutOfWorld(), 2.0F),
                "Test damage was rejected");
        helper.assertTrue(player.hasEffect(MobEffects.DAMAGE_RESISTANCE),
                "Keep Going missed the damage event");
        helper.succeed();
    }

    /**
     * Checks that a paid reroll keeps rarity, the locked perk, the weapon identity and the
     * durability fraction, charges exactly once, and refuses invalid lock sets.
     */
    @GameTest(batch = "gameplay", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void paidRerollsKeepLocksIdentityAndRejectDuplicateClicks(final GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        BlockPos local = new BlockPos(1, 1, 1);
        helper.setBlock(local, ModBlocks.REROLL_STATION.get());
        // Converts the station's position to absolute coordinates so the player stands on top of
        // the block that the menu's access points at.
        BlockPos pos = helper.absolutePos(local);
        player.setPos(pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D);
        // Clearing instabuild makes the player a non-creative buyer; the test then expects levels
        // to be deducted.
        player.getAbilities().instabuild = false;
        // 1000 levels make any cost affordable, so a rejection can only come from the menu's own
        // rules.
        player.giveExperienceLevels(1000);

        RerollStationMenu menu = new RerollStationMenu(91, player.getInventory(),
                ContainerLevelAccess.create(helper.getLevel(), pos));
        ItemStack sword = sword("bleed", 3);
        // 60 damage is a worn fraction of 0.2 (60 of 300), which the later durability check
        // expects to survive the reroll.
        sword.setDamageValue(60);
        UUID originalId = sword.get(ModComponents.WEAPON_ID.get());
        WeaponRoll original = RandRollWeaponItem.rollOf(sword);
        menu.getSlot(0).set(sword);

        // Button 10 locks the first perk, as the isPerkLocked(0) check afterwards shows.
        helper.assertTrue(menu.clickMenuButton(player, 10), "Could not lock the perk");
        // Cost and levels are read before clicking so the charge can be compared exactly
        // afterwards.
        int cost = menu.effectiveCost(player);
        int before = player.experienceLevel;
        helper.assertTrue(menu.clickMenuButton(player, 0), "Valid reroll rejected");

        WeaponRoll rerolled = RandRollWeaponItem.rollOf(sword);
        // The locked perk must survive, so the new perk list contains every original perk, the
        // same WEAPON_ID and the lock selection.
        helper.assertTrue(rerolled.rarity() == original.rarity()
                        && rerolled.perks().containsAll(original.perks())
                        && originalId.equals(sword.get(ModComponents.WEAPON_ID.get()))
                        && menu.isPerkLocked(0),
                "Reroll lost rarity, identity, locked perk, or lock selection");
        helper.assertTrue(player.experienceLevel == before - cost,
                "Reroll charged the wrong price");
        // The fraction must stay within 0.01 of 0.2 even if the new roll changes the maximum
        // durability.
        helper.assertTrue(Math.abs((double) sword.getDamageValue() / sword.getMaxDamage() - 0.2D) < 0.01D,
                "Reroll changed durability percentage");

        // A repeated click with the same state must return false and leave the level count
        // unchanged.
        helper.assertTrue(!menu.clickMenuButton(player, 0)
                        && player.experienceLevel == before - cost,
                "Repeated click caused another charge");

        // Inserting a different sword must clear the locks held for the previous one.
        menu.getSlot(0).set(sword("bleed", 3));
        helper.assertTrue(menu.lockedCount() == 0, "Another weapon inherited the old locks");
        menu.clickMenuButton(player, 10);
        int originalMaxLegendary = ConfigCache.maxPerksLegendary;
        try {
            // With a legendary perk limit of 0, one locked perk exceeds the limit, so locksValid
            // must fail and the reroll must spend no levels.
            ConfigCache.maxPerksLegendary = 0;
            helper.assertTrue(!menu.locksValid(), "Invalid lock set was considered valid");
            before = player.experienceLevel;
            helper.assertTrue(!menu.clickMenuButton(player, 0)
                            && player.experienceLevel == before,
                    "Invalid locks spent XP");
        } finally {
            ConfigCache.maxPerksLegendary = originalMaxLegendary;
        }
        helper.succeed();
    }

    /**
     * Builds a new legendary sword with fixed stats and a single perk at the given tier; WEAPON_ID
     * is read right after this call, and two calls must give different identities.
     */
    private static ItemStack sword(final String perkPath, final int tier) {
        ItemStack stack = new ItemStack(ModItems.RANDROLL_SWORD.get());
        RandRollWeaponItem.applyRoll(stack, new WeaponRoll(Rarity.LEGENDARY,
                new WeaponStats(7.0F, 1.6F, 3.0F, 0.0F, 300),
                List.of(new RolledPerk(ZenleVex.rl(perkPath), tier)),
                "", ""));
        return stack;
    }
}
