package com.zenlevex.effect;

import java.util.HashMap;
import java.util.Map;

/**
 * Rate limiter for feedback visuals: at most {@code limit} acquisitions per tick, with per-key
 * cooldowns tracked for at most {@code maxKeys} keys at once.
 */
public final class FeedbackBudget {
  private final int limit;
  private final int maxKeys;
  private final Map<Long, Long> nextAllowed = new HashMap<>();
  /**
   * Starting at Long.MIN_VALUE guarantees the first acquire begins a fresh tick.
   */
  private long tick = Long.MIN_VALUE;
  private int used;

  public FeedbackBudget(int limit, int maxKeys) {
    if (limit < 1 || maxKeys < 1) throw new IllegalArgumentException("Positive limits required");
    this.limit = limit;
    this.maxKeys = maxKeys;
  }

  public boolean acquire(long now, long key, int cooldownTicks) {
    // The first call in a new tick resets the per-tick count and purges cooldowns that have
    // expired.
    if (now != tick) {
      // If time goes backwards, all stored cooldowns are dropped.
      if (now < tick) nextAllowed.clear();
      tick = now;
      used = 0;
      nextAllowed.values().removeIf(value -> value <= now);
    }
    // A refused call consumes neither the tick budget nor a cooldown.
    if (used >= limit) return false;
    if (nextAllowed.getOrDefault(key, Long.MIN_VALUE) > now) return false;
    // A cooldown of zero or less skips per-key tracking, so the call only counts against the
    // per-tick limit.
    if (cooldownTicks > 0) {
      // When the key table is full, new keys are refused rather than evicting existing ones.
      if (!nextAllowed.containsKey(key) && nextAllowed.size() >= maxKeys) return false;
      nextAllowed.put(key, now + cooldownTicks);
    }
    used++;
    return true;
  }

  public void clear() {
    nextAllowed.clear();
    tick = Long.MIN_VALUE;
    used = 0;
  }
}
