/*
 * Remembers recently accepted weapon ids for one player and limits how often a cue may fire;
 * accept prunes expired entries, rejects repeats, evicts the oldest at capacity, records the id
 * and then applies the cue gap.
 */
package com.zenlevex.loot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Bounded per-player deduplication and cue throttling. */
public final class PickupHistory {
    private final int capacity;
    private final long lifetime;
    private final long gap;
    private final Map<UUID, Long> seen = new LinkedHashMap<>();
    private long lastTick = Long.MIN_VALUE;
    private long lastCue = Long.MIN_VALUE;

    public PickupHistory(int capacity, long lifetimeTicks, long cueGapTicks) {
        if (capacity < 1 || lifetimeTicks < 1 || cueGapTicks < 0)
            throw new IllegalArgumentException("Invalid pickup history limits");
        this.capacity = capacity;
        this.lifetime = lifetimeTicks;
        this.gap = cueGapTicks;
    }

    /** Returns true once per weapon and allows at most one cue inside every configured gap window. */
    public boolean accept(UUID id, long now) {
        // A tick earlier than the last one drops all state so stale ticks cannot block new
        // entries.
        if (now < lastTick) clear();
        lastTick = now;
        seen.values().removeIf(tick -> now - tick >= lifetime);
        if (seen.containsKey(id)) return false;
        // LinkedHashMap keeps insertion order, so the first key is the oldest entry.
        if (seen.size() >= capacity) seen.remove(seen.keySet().iterator().next());
        seen.put(id, now);
        // The id is recorded before this check, so a pickup suppressed by the gap stays suppressed
        // until its entry expires.
        if (lastCue != Long.MIN_VALUE && now - lastCue < gap) return false;
        lastCue = now;
        return true;
    }

    public void clear() { seen.clear(); lastTick = Long.MIN_VALUE; lastCue = Long.MIN_VALUE; }
    public int size() { return seen.size(); }
}
