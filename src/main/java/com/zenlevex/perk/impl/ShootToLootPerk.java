/*
 * On a precision arrow hit, picks up one loose arrow item lying near the struck target for the
 * shooter. onHit checks the hit, gathers arrow items around the target and tries them nearest
 * first through the vanilla touch pickup. It stops at the first one whose entity is removed or
 * whose stack shrinks. ExpansionState.ready gates the attempt, and the cooldown is started only
 * after a pickup succeeds.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.CombatFeedback;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.PassivePerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.expansion.MobilityPerkRules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.entity.EntityTypeTest;

public final class ShootToLootPerk extends PassivePerk {
    public static final String ID = "shoot_to_loot";
    public static final ShootToLootPerk INSTANCE = new ShootToLootPerk();
    /**
     * Caps how many item entities a single hit gathers and tries.
     */
    public static final int MAX_CANDIDATES = 16;

    private ShootToLootPerk() {
        super(ZenleVex.rl(ID),
                EnumSet.range(PerkSlot.TRAIT_1, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.UTILITY), ARCHETYPE_BOW, 3);
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        var player = MobilityPerkRules.player(ctx, false);
        double radius = MobilityPerkRules.radius(ID, tier);
        // Every guard must pass: both the damage source and the arrow's owner must be the player,
        // the damage must be finite and positive, and the level must be a server level. A
        // non-positive radius disables the perk.
        if (player == null || radius <= 0.0 || ctx.target() == null || !ctx.precision()
                || !Float.isFinite(ctx.damageDealt()) || ctx.damageDealt() <= 0.0F
                || ctx.source() == null || ctx.source().getEntity() != player
                || !(ctx.source().getDirectEntity() instanceof AbstractArrow arrow)
                || arrow.getOwner() != player || !ExpansionState.ready(ctx, ID)
                || !(ctx.level() instanceof ServerLevel level)) return;
        var target = ctx.target();
        List<ItemEntity> candidates = new ArrayList<>(MAX_CANDIDATES);
        // The query box is a cube, so the distance test trims its corners. With radius 3 the box
        // reaches about 5.2 blocks diagonally, but only items within 3 blocks (squared 9) pass. An
        // item reserved for a pickup target passes only if that target is this player. Filling
        // stops at MAX_CANDIDATES.
        level.getEntities(EntityTypeTest.forClass(ItemEntity.class),
                target.getBoundingBox().inflate(radius), item -> !item.isRemoved()
                        && !item.isInvisible()
                        && item.getItem().is(ItemTags.ARROWS)
                        && !item.hasPickUpDelay()
                        && (item.getTarget() == null
                        || item.getTarget().equals(player.getUUID()))
                        && item.distanceToSqr(target) <= radius * radius
                        && player.hasLineOfSight(item), candidates, MAX_CANDIDATES);
        // Sorting runs after collection, so nearest-first ordering applies only among the items
        // gathered.
        candidates.sort(Comparator.comparingDouble(item ->
                item.distanceToSqr(target)));
        // The cooldown starts only once a pickup is confirmed.
        for (ItemEntity item : candidates) {
            // Count and position are read before playerTouch, because a pickup can remove the
            // entity or shrink its stack; a partial pickup also counts as success.
            int before = item.getItem().getCount();
            var pickupPosition = item.position().add(0.0, 0.15, 0.0);
            item.playerTouch(player);
            if (item.isRemoved() || item.getItem().getCount() < before) {
                ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID));
                CombatFeedback.emit(level, player, FeedbackStyle.SHOOT_TO_LOOT, tier,
                        pickupPosition, (float) radius);
                // Returning here limits each hit to one pickup, one cooldown and one feedback.
                return;
            }
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        return MobilityPerkRules.tooltip(ID,
                MobilityPerkRules.number(MobilityPerkRules.radius(ID, tier)),
                ExpansionTuning.cooldown(ID));
    }
}
