/*
 * Server-side combat tests driven by console commands on the shared host player. Each test gives a
 * legendary weapon that holds a single perk, spawns mobs, attacks or hurts them, and then checks
 * health, effects, attribute values or damage sources directly on the entities. Before each test
 * the player's invulnerability ticks, team and the PvP setting are reset, and 60 ticks pass. join
 * adds a second player to the server, and the tests that call it remove that player again. The
 * helpers turn spawn output into entity ids and read health from the overworld.
 */
package com.zenlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.authlib.GameProfile;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollBowItem;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.impl.LandTankPerk;
import com.zenlevex.roll.WeaponRoller;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Combat from the console: perks through the damage chain, effects, target rules, wear and player state. */
class CombatTest {
    /**
     * The host's server and its player, shared by every test in this class.
     */
    private static final MinecraftServer SERVER = Host.HOST.server();
    private static final ServerPlayer DEV = Host.HOST.player();

    @BeforeEach
    void reset() {
        Host.reset();
        // Zeroing the invulnerability ticks means damage left over from the previous test cannot
        // block the first hurt in this one.
        DEV.invulnerableTime = 0;
        // Leaving any team that a test joined means the team checks start with no allies.
        DEV.level().getScoreboard().removePlayerFromTeam(DEV.getScoreboardName());
        // PvP is turned back on, because the team test switches it off partway through.
        SERVER.setPvpAllowed(true);
        // Past Dev's spawn protection, with the attack cooldown recovered.
        Host.run("tick 60");
    }

    @Test
    void cleaveSplashesTheZombieBesideButNotOwnWolfOrAlly() {
        weapon("sword", "cleave", 2);
        // The splash from the hit must reach only the second zombie. The tamed wolf must stay at
        // 8.0 and the ally zombie at its full 20.
        int hit = spawn("zombie"), beside = spawn("zombie"), wolf = spawn("wolf tame"), ally = spawn("zombie ally");
        String out = Host.run("attack " + hit);
        assertTrue(health(hit) < 20 && health(beside) < 20, out);
        assertEquals(8.0F, health(wolf), out);
        assertEquals(20.0F, health(ally), out);
    }

    @Test
    void bleedTicksAreCreditedToDev() {
        weapon("sword", "bleed", 2);
        int zombie = spawn("zombie");
        Host.run("attack " + zombie);
        float afterHit = health(zombie);
        String out = Host.run("tick 40");
        assertTrue(health(zombie) < afterHit, out);
        LivingEntity target = living(zombie);
        assertTrue(target.hasEffect(ModEffects.BLEED));
        // Bleed ticks use the generic message id but keep the player as the source entity, so the
        // damage and any kill are credited to the player.
        assertEquals("generic", target.getLastDamageSource().getMsgId());
        assertSame(DEV, target.getLastDamageSource().getEntity());
    }

    @Test
    void killClipStrengthensTheNextHitUntilTheSwordIsPutAway() {
        weapon("sword", "kill_clip", 3);
        int first = spawn("zombie"), prey = spawn("zombie"), second = spawn("zombie"), third = spawn("zombie");
        Host.run("attack " + first);
        // A zombie starts at 20 health, so 20 minus its health after one plain hit is the base
        // damage of that hit.
        float base = 20 - health(first);
        // "hurt prey 100 by me" kills the prey as the player's kill, which arms Kill Clip. The
        // next hit must deal base times (1 + bonus times 3): for example, a bonus of 0.1 at tier 3
        // gives 1.3 times base.
        Host.run("hurt " + prey + " 100 by me", "tick 20", "attack " + second);
        assertEquals(1 + ConfigCache.killClipBonusPct * 3, (20 - health(second)) / base, 0.001);
        // Switching away clears the weapon-bound timer.
        Host.run("select 1", "tick", "select 0", "tick 20", "attack " + third);
        assertEquals(base, 20 - health(third), 0.001);
    }

    @Test
    void perkBowFiresThroughShootAndItsArrowCarriesTheBow() {
        weapon("bow", "scorch", 2);
        Host.run("give minecraft:arrow 4");
        int zombie = spawn("zombie 0 0 8");
        String out = Host.run("shoot " + zombie + " 8");
        // The expected speed is the vanilla bow power for the weapon's effective charge over 8
        // ticks, times 3.0. The root locale keeps the decimal point a dot in the two-decimal
        // string.
        float speed = BowItem.getPowerForTime(RandRollBowItem.effectiveChargeTicks(DEV.getMainHandItem(), 8)) * 3.0F;
        assertTrue(out.contains(String.format(Locale.ROOT, "arrow speed %.2f, hit", speed)), out);
        assertTrue(health(zombie) < 20 && living(zombie).hasEffect(ModEffects.SCORCH), out);
        // Emptying slot 1 removes the given arrows, so the next shoot must report that there is
        // nothing to draw.
        DEV.getInventory().setItem(1, ItemStack.EMPTY);
        assertEquals("Dev cannot draw RandRoll Bow (no arrows)\n", Host.run("shoot " + zombie));
    }

    @Test
    void landTankAndKeepGoingGuardAgainstZombieHits() {
        int zombie = spawn("zombie");
        weapon("sword", "land_tank", 3);
        // With slot 1 selected the sword is not held, and the full 10 damage must land. After
        // healing and reselecting the sword, a kill is scored first; the next 10 damage must be
        // cut by LandTankPerk's tier-3 reduction, and resistance must be active.
        Host.run("/zenlevex perk set @s zenlevex:keep_going 1", "select 1", "hurt me 10 by " + zombie);
        assertEquals(10.0F, 20 - DEV.getHealth());
        DEV.setHealth(20);
        Host.run("tick 20", "select 0", "hurt " + spawn("zombie") + " 100 by me", "hurt me 10 by " + zombie);
        assertEquals(10 * (1 - LandTankPerk.reductionPerStack(3)), 20 - DEV.getHealth(), 0.001);
        assertTrue(DEV.hasEffect(MobEffects.DAMAGE_RESISTANCE));
    }

    @Test
    void heldLightweightPulsesPerkSpeedThatDoesNotStackWithSpeed() {
        weapon("sword", "lightweight", 3);
        // Polls tick by tick, up to 130 ticks, for the first perk speed pulse instead of waiting a
        // fixed time.
        for (int i = 0; i < 130 && !DEV.hasEffect(ModEffects.PERK_SPEED); i++) Host.run("tick");
        assertTrue(DEV.hasEffect(ModEffects.PERK_SPEED));
        DEV.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 0));
        Host.run("tick");
        assertEquals(0.12, DEV.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
    }

    @Test
    void chillSlowsAndBlightCutsHealing() {
        DEV.addEffect(new MobEffectInstance(ModEffects.CHILL, 100, 1));
        // Amplifier 1 is effect level 2, so each slow is the configured percentage times 2. From
        // the player bases of 0.1 and 4.0, a percentage of 0.1 gives 0.08 and 3.2.
        assertEquals(0.1 * (1 - ConfigCache.chillMoveSlowPct * 2), DEV.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        assertEquals(4.0 * (1 - ConfigCache.chillAttackSlowPct * 2), DEV.getAttributeValue(Attributes.ATTACK_SPEED), 1e-6);
        DEV.removeEffect(ModEffects.CHILL);
        // Removing Chill must bring movement speed back to 0.1, so its modifier leaves with the
        // effect.
        assertEquals(0.1, DEV.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        DEV.setHealth(10);
        DEV.addEffect(new MobEffectInstance(ModEffects.BLIGHT, 100, 1));
        DEV.heal(4);
        // At Blight level 2, healing 4 restores 4 times (1 minus pct times 2): for example, pct
        // 0.25 heals 2, which leaves health at 12.
        assertEquals(10 + 4 * (1 - ConfigCache.blightHealReductionPct * 2), DEV.getHealth(), 1e-5);
    }

    @Test
    void teamsAndPvpSettingKeepPlayersOutOfPerkSplash() {
        ServerPlayer alex = join("Alex");
        try {
            weapon("sword", "cleave", 3);
            int zombie = spawn("zombie");
            // The second player is placed 2.5 blocks away along z, and 60 ticks then pass before
            // the first attack.
            alex.setPos(DEV.position().add(0, 0, 2.5));
            Host.run("tick 60");
            // With PvP off, the cleave splash from the zombie hit must not hurt the second player.
            SERVER.setPvpAllowed(false);
            Host.run("attack " + zombie);
            assertEquals(20.0F, alex.getHealth());
            SERVER.setPvpAllowed(true);
            Host.run("spawn zombie ally");
            // After the ally spawn the second player joins the host player's team, and even a
            // direct attack on that teammate must leave health at 20.
            SERVER.getScoreboard().addPlayerToTeam(alex.getScoreboardName(), DEV.getTeam());
            String out = Host.run("tick 20", "attack " + alex.getId());
            assertEquals(20.0F, alex.getHealth(), out);
            SERVER.getScoreboard().removePlayerFromTeam(alex.getScoreboardName());
            // Once the second player has left the team, the next splash from a zombie hit must
            // reach them.
            Host.run("tick 20", "attack " + zombie);
            assertTrue(alex.getHealth() < 20);
        } finally {
            // The second player is removed even when an assertion fails, so they are not present
            // in later tests.
            SERVER.getPlayerList().remove(alex);
        }
    }

    @Test
    void meleeWearsTheSwordToBreakingAndRarityGrantsAdvancements() {
        for (String id : new String[]{"rare", "exotic"}) {
            // Both advancement criteria are revoked first, so a grant left over from an earlier
            // run cannot satisfy the checks below.
            DEV.getAdvancements().revoke(SERVER.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("zenlevex", "first_" + id)), "got_" + id);
        }
        // Granted at give time; perks cleared, so no rolled repair perk (Reconstruction) mends the sword.
        String given = Host.run("/zenlevex give @s sword rare", "status", "/zenlevex perk clear @s confirm");
        assertTrue(given.contains("zenlevex:first_rare (A Cut Above)"), given);
        ItemStack sword = DEV.getMainHandItem();
        // The sword is left with 2 durability: one hit takes it to 1, and the next hit breaks it.
        sword.setDamageValue(sword.getMaxDamage() - 2);
        int zombie = spawn("zombie");
        Host.run("attack " + zombie);
        assertEquals(1, sword.getMaxDamage() - sword.getDamageValue());
        assertTrue(Host.run("tick 20", "attack " + zombie).contains("Dev's RandRoll Sword broke"));
        assertTrue(DEV.getMainHandItem().isEmpty());
        // The inventory scan every 40 ticks finds a weapon that came without a command or pickup.
        ItemStack exotic = new ItemStack(ModItems.RANDROLL_AXE.get());
        // The exotic axe is rolled in code and placed straight into slot 5, so only the periodic
        // inventory scan can grant its advancement; 40 ticks cover one scan.
        RandRollWeaponItem.applyRoll(exotic, WeaponRoller.roll(WeaponArchetype.AXE, Rarity.EXOTIC, DEV.getRandom()));
        DEV.getInventory().setItem(5, exotic);
        String status = Host.run("tick 40", "status");
        assertTrue(status.contains("zenlevex:first_exotic (One of a Kind)"), status);
    }

    @Test
    void expansionStateClearsOnCloneDimensionChangeAndLogout() {
        ServerPlayer alex = join("Alex");
        alex.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.RANDROLL_SWORD.get()));
        // The first tryCooldown call succeeds. After the respawn, the memory count seen through
        // the old player object is 0, while the respawned player still has the full 100 cooldown.
        assertTrue(ExpansionState.tryCooldown(context(alex), "one_for_all", 100));
        ExpansionState.memory(context(alex), "one_for_all").count = 2;
        ServerPlayer respawned = SERVER.getPlayerList().respawn(alex, false);
        assertEquals(0, ExpansionState.memory(context(alex), "one_for_all").count);
        assertEquals(100, ExpansionState.remaining(context(respawned), "one_for_all"));

        respawned.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.RANDROLL_SWORD.get()));
        ExpansionState.memory(context(respawned), "one_for_all").count = 2;
        // The trip to the Nether and back is a dimension change, and it must reset the memory
        // count to 0.
        respawned.teleportTo(SERVER.getLevel(Level.NETHER), 0, 64, 0, 0, 0);
        respawned.teleportTo(SERVER.overworld(), 0, 0, 0, 0, 0);
        assertEquals(0, ExpansionState.memory(context(respawned), "one_for_all").count);

        ExpansionState.memory(context(respawned), "one_for_all").count = 2;
        // Removing the player from the player list is the logout path, and the memory must read 0
        // afterwards.
        SERVER.getPlayerList().remove(respawned);
        assertEquals(0, ExpansionState.memory(context(respawned), "one_for_all").count);
    }

    private static PerkContext context(ServerPlayer player) {
        // Each call builds a new context, so it reads whatever stack is in the main hand at that
        // moment, such as the sword set just before.
        return new PerkContext(player.level(), player, player, null, player.getMainHandItem(), 0F, false, null);
    }

    /** A second player joins the server next to Dev. */
    private static ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(UUID.randomUUID(), name);
        // The player gets its own unconnected server-bound Connection. placeNewPlayer then adds it
        // to the player list in the overworld.
        ServerPlayer player = new ServerPlayer(SERVER, SERVER.overworld(), profile, ClientInformation.createDefault());
        SERVER.getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), player,
                CommonListenerCookie.createInitial(profile, false));
        return player;
    }

    /** A legendary weapon of the kind in Dev's first slot, holding only the given perk. */
    private static void weapon(String kind, String perk, int tier) {
        Host.run("/zenlevex give @s " + kind + " legendary", "/zenlevex perk clear @s confirm",
                "/zenlevex perk set @s zenlevex:" + perk + " " + tier);
        // Checks that the perk actually landed on the weapon's rolled data, so a misspelled perk
        // id fails here and not in a later assertion.
        assertTrue(RandRollWeaponItem.rollOf(DEV.getMainHandItem()).perks().stream()
                .anyMatch(p -> p.perkId().equals(ResourceLocation.fromNamespaceAndPath("zenlevex", perk))));
    }

    private static int spawn(String args) {
        Matcher id = Pattern.compile("#(\\d+)").matcher(Host.run("spawn " + args));
        assertTrue(id.find());
        return Integer.parseInt(id.group(1));
    }

    private static LivingEntity living(int id) {
        // Entities are looked up in the overworld only. An unknown id returns null, which makes
        // health() throw, and a non-living entity fails the cast.
        return (LivingEntity) SERVER.overworld().getEntity(id);
    }

    private static float health(int id) {
        return living(id).getHealth();
    }
}
