/*
 * Small tick-driven state machines for the elemental runtime: a timed charge, a consecutive-hit
 * counter, a capped set of expiring marks and a spaced queue of salvo targets. Each takes the
 * current tick from its caller and resets its state when given a tick earlier than the last one it
 * saw. Durations are capped at 6000 ticks.
 */
package com.zenlevex.perk.expansion;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/** Stateful logic for the elemental perks that need sequences or expiring marks. */
public final class ElementalSequences {
    private ElementalSequences() {}

    /**
     * A charge armed until a fixed tick; ready does not spend it, but consume does. A non-positive
     * duration leaves it disarmed.
     */
    public static final class Prime {
        private long until = Long.MIN_VALUE, last = Long.MIN_VALUE;

        public void arm(long now, int duration) {
            last = now; until = duration > 0 ? now + Math.min(duration, 6_000) : Long.MIN_VALUE;
        }
        public boolean ready(long now) {
            if (now < last || now >= until) { until = Long.MIN_VALUE; return false; }
            last = now; return true;
        }
        public boolean consume(long now) { if (!ready(now)) return false; until = Long.MIN_VALUE; return true; }
    }

    public static final class Focus {
        private UUID target; private int hits; private long started, last = Long.MIN_VALUE;

        /**
         * Counts hits on one target. A different target, a backwards clock, or a hit more than
         * window ticks after the first restarts the count at this hit. With required 3 and window
         * 20, hits at 0, 5 and 10 return true on the third, while a hit at 25 after a start at 0
         * starts over.
         */
        public boolean hit(UUID nextTarget, long now, int required, int window) {
            if (nextTarget == null || required <= 0 || window <= 0) { clear(); return false; }
            if (!nextTarget.equals(target) || now < last || now - started > window) { hits = 0; started = now; }
            target = nextTarget; last = now;
            // required is clamped to 1..16, and success clears the state for the next sequence.
            if (++hits < Math.clamp(required, 1, 16)) return false;
            clear(); return true;
        }
        public void clear() { target = null; hits = 0; started = 0; last = Long.MIN_VALUE; }
    }

    public static final class Marks {
        private final int limit; private final LinkedHashMap<UUID, Long> targets = new LinkedHashMap<>();
        private long last = Long.MIN_VALUE;

        /**
         * The limit is clamped to 1..4.
         */
        public Marks(int limit) { this.limit = Math.clamp(limit, 1, 4); }
        public void mark(List<UUID> ids, long now, int duration) {
            // Each call replaces all marks. The new marks share one expiry, and ids past the limit
            // are ignored.
            targets.clear(); last = now; if (duration <= 0) return;
            long until = now + Math.min(duration, 6_000);
            for (UUID id : ids) { if (id != null) targets.putIfAbsent(id, until); if (targets.size() == limit) return; }
        }
        public boolean has(UUID id, long now) { expire(now); return targets.containsKey(id); }
        public boolean consume(UUID id, long now) { expire(now); return targets.remove(id) != null; }
        public void expire(long now) {
            if (now < last) targets.clear();
            targets.values().removeIf(until -> now >= until);
            last = now;
        }
        public int size() { return targets.size(); }
    }

    public static final class Salvo {
        private final ArrayDeque<UUID> targets = new ArrayDeque<>();
        private long next, until, last = Long.MIN_VALUE; private int spacing;

        /**
         * Rearming drops the old queue. Up to three distinct ids are queued, the first becomes due
         * spacing ticks after now, and the whole salvo lapses at now plus lifetime.
         */
        public void arm(List<UUID> ids, long now, int spacing, int lifetime) {
            clear(); if (spacing <= 0 || lifetime <= 0) return;
            this.spacing = Math.clamp(spacing, 1, 200); next = now + this.spacing; until = now + Math.min(lifetime, 6_000); last = now;
            for (UUID id : ids) { if (id != null && !targets.contains(id)) targets.addLast(id); if (targets.size() == 3) return; }
        }
        /**
         * Hands out one due id at a time and pushes the next due tick out by spacing.
         */
        public Optional<UUID> pollDue(long now) {
            if (now < last || now >= until) { clear(); return Optional.empty(); }
            last = now; if (targets.isEmpty() || now < next) return Optional.empty();
            next = now + spacing; return Optional.of(targets.removeFirst());
        }
        public int size() { return targets.size(); }
        public void clear() { targets.clear(); next = until = 0; last = Long.MIN_VALUE; spacing = 1; }
    }
}
