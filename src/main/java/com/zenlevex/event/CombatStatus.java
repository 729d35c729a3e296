/*
 * Builds and sends the HUD state of a player's timed weapon buffs. snapshot picks the weapon in
 * use, turns its enabled buff perks into a bit mask and reads each buff's remaining ticks from
 * attachments, counting them only while CombatBuffState is bound to that weapon. send ships the
 * result only to clients that registered the payload channel.
 */
package com.zenlevex.event;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.network.payload.CombatStatusPayload;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class CombatStatus {
    /**
     * Remembers which players last got a non-empty status, so exactly one empty payload can clear
     * their display.
     */
    private static final Map<ServerPlayer, Boolean> HAD_STATUS = new WeakHashMap<>();
    private CombatStatus() {
    }

    public static CombatStatusPayload snapshot(ServerPlayer player) {
        // An item being used wins over the main hand, and the main hand wins over the offhand. A
        // weapon without a WEAPON_ID yields the empty payload.
        ItemStack weapon = player.isUsingItem() && RandRollWeapons.isRandRoll(player.getUseItem())
                ? player.getUseItem() : player.getMainHandItem();
        if (!RandRollWeapons.isRandRoll(weapon)) weapon = player.getOffhandItem();
        if (!RandRollWeapons.isRandRoll(weapon)
                || !weapon.has(ModComponents.WEAPON_ID.get())) {
            return CombatStatusPayload.EMPTY;
        }

        int mask = 0;
        int rampageTier = 0;
        for (RolledPerk entry : RandRollWeapons.rollOf(weapon).perks()) {
            if (!ConfigCache.isPerkEnabled(entry.perkId())) continue;
            // Bits are 1 kill_clip, 2 frenzy, 4 rampage and 8 opening_shot. Disabled perks set no
            // bit, and if a roll has several rampage entries the last tier wins.
            switch (entry.perkId().getPath()) {
                case "kill_clip" -> mask |= 1;
                case "frenzy" -> mask |= 2;
                case "rampage" -> {
                    mask |= 4;
                    rampageTier = entry.tier();
                }
                case "opening_shot" -> mask |= 8;
                default -> {
                }
            }
        }
        if (mask == 0) return CombatStatusPayload.EMPTY;

        long now = player.level().getGameTime();
        boolean bound = CombatBuffState.matchesWeapon(player, weapon);
        int killClip = bound ? remaining(player.getData(ModAttachments.KILL_CLIP_UNTIL.get()), now) : 0;
        long lastHit = bound ? player.getData(ModAttachments.FRENZY_LAST_HIT.get()) : 0L;
        long combatStart = bound ? player.getData(ModAttachments.FRENZY_COMBAT_START.get()) : 0L;
        // The frenzy window counts ticks until the last hit plus the decay time, and the build
        // counts only while that window is open. With lastHit 100, decay 60 and now 130, the
        // window is 30.
        int frenzyWindow = lastHit == 0L ? 0
                : remaining(lastHit + ConfigCache.frenzyDecayTicks, now);
        int frenzyBuild = frenzyWindow <= 0 ? 0
                : remaining(combatStart + ConfigCache.frenzyRampTicks, now);
        int rampage = bound ? remaining(player.getData(ModAttachments.RAMPAGE_UNTIL.get()), now) : 0;
        // Rampage stacks are reported only while rampage time remains, clamped to the rolled tier.
        int stacks = rampage <= 0 ? 0
                : Math.clamp(player.getData(ModAttachments.RAMPAGE_STACKS.get()), 0, rampageTier);
        long openingLastHit = bound ? player.getData(ModAttachments.OPENING_SHOT_LAST_HIT.get()) : 0L;
        int opening = openingLastHit == 0L ? 0
                : remaining(openingLastHit + ConfigCache.openingShotIdleTicks, now);

        return new CombatStatusPayload(weapon.get(ModComponents.WEAPON_ID.get()), mask,
                killClip, frenzyBuild, frenzyWindow, rampage, stacks, opening);
    }

    public static void send(ServerPlayer player) {
        if (player.connection == null
                || !NetworkRegistry.hasChannel(player.connection, CombatStatusPayload.TYPE.id())) {
            return;
        }
        CombatStatusPayload status = snapshot(player);
        if (status.mask() != 0) {
            HAD_STATUS.put(player, true);
        } else if (HAD_STATUS.remove(player) == null) {
            return;
        }
        PacketDistributor.sendToPlayer(player, status);
    }

    private static int remaining(long until, long now) {
        // Clamping to 0..1,000,000 ticks also lets the long difference fit in an int.
        return Math.clamp(until - now, 0, 1_000_000);
    }
}
