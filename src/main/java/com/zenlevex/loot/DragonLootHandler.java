/*
 * Gives a dead Ender Dragon its RandRoll weapon roll from the experience-drop event, since
 * RandRollLootModifier skips the dragon. tryReward checks the server side, death, config, the
 * mob-loot rule, player credit and a persistent marker, then marks the dragon before rolling the
 * chance and spawning a weapon.
 */
package com.zenlevex.loot;

import com.zenlevex.config.ConfigCache;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "zenlevex")
public final class DragonLootHandler {
    public static final String ATTEMPTED_KEY = "zenlevex_dragon_loot_attempted";

    private DragonLootHandler() {}

    /**
     * Lowest priority with receiveCanceled means this runs after other listeners, even when one of
     * them cancelled the experience drop.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onExperience(LivingExperienceDropEvent event) {
        if (event.getEntity() instanceof EnderDragon dragon)
            tryReward(dragon, event.getAttackingPlayer());
    }

    /**
     * Returns true whenever an attempt was recorded, even if the chance roll produced nothing.
     */
    public static boolean tryReward(EnderDragon dragon, @Nullable Player credited) {
        // The persistent marker lets each dragon attempt its loot only once.
        if (!(dragon.level() instanceof ServerLevel level) || dragon.getHealth() > 0.0F)
            return false;
        if (!ConfigCache.lootEnabled) return false;
        if (!level.getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT)
                || (ConfigCache.enhancedLootRequiresPlayerKill && credited == null)
                || dragon.getPersistentData().getBoolean(ATTEMPTED_KEY))
            return false;
        // The marker is written before the roll, so a failed roll also uses up the attempt and
        // later events cannot retry it.
        dragon.getPersistentData().putBoolean(ATTEMPTED_KEY, true);

        LootProfile profile = ConfigCache.lootProgressionEnabled ? LootProfile.BOSS : LootProfile.NORMAL;
        double chance = LootProgression.chance(ConfigCache.mobDropChance,
                LootProgression.mobMultiplier(profile));
        if (level.getRandom().nextDouble() < chance)
            dragon.spawnAtLocation(LootWeaponFactory.create(level.getRandom(), profile));
        return true;
    }
}
