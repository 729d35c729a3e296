/*
 * Keeps a short-lived record, per victim, of the last hit that did damage, so a death in the same
 * game tick can be traced to that hit's weapon and precision. record writes an entry when damage
 * is accepted, and take consumes it on death. Both use one static weak-keyed map, so victims
 * nothing else references can drop out on their own.
 */
package com.zenlevex.event;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class AcceptedHitEvidence {
    private static final Map<LivingEntity, Evidence> HITS = new WeakHashMap<>();

    private AcceptedHitEvidence() {
    }

    public record Evidence(UUID actor, UUID direct, Holder<DamageType> type, long tick, ItemStack weapon,
                           boolean precision) {
    }

    public static void record(LivingEntity victim, LivingEntity attacker, DamageSource source, ItemStack weapon,
                              boolean precision) {
        long now = victim.level().getGameTime();
        // Purges entries stamped in the future or more than one tick old. At now=100, ticks 99 and
        // 100 stay and 98 goes.
        HITS.entrySet().removeIf(entry -> now < entry.getValue().tick()
                || now - entry.getValue().tick() > 1L);
        // Caps the map at 1024 victims. A new victim evicts whichever key the iterator yields
        // first, and a WeakHashMap gives no particular order.
        if (!HITS.containsKey(victim) && HITS.size() >= 1024) {
            Iterator<LivingEntity> iterator = HITS.keySet().iterator();
            if (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }
        HITS.put(victim, new Evidence(attacker.getUUID(),
                source.getDirectEntity() == null ? null : source.getDirectEntity().getUUID(),
                source.typeHolder(), now, weapon.copy(), precision));
    }

    public static Evidence take(LivingEntity victim, LivingEntity attacker, DamageSource source) {
        // The entry is removed before it is checked, so a mismatched record is discarded rather
        // than left for a later death.
        Evidence evidence = HITS.remove(victim);
        UUID direct = source.getDirectEntity() == null ? null : source.getDirectEntity().getUUID();
        return evidence != null
                && evidence.tick() == victim.level().getGameTime()
                && evidence.actor().equals(attacker.getUUID())
                && Objects.equals(evidence.direct(), direct)
                && evidence.type().equals(source.typeHolder()) ? evidence : null;
    }

    public static void clear() {
        HITS.clear();
    }
}
