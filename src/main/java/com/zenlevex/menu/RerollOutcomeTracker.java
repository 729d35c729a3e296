/*
 * Tracks one reroll request from the moment it is sent until the acknowledgment value changes, and
 * produces an Outcome pairing the weapon's roll before and after. The acknowledgment keeps a
 * 15-bit request sequence in bits 1 to 15 and a success flag in bit 0. begin starts the wait, and
 * update is then called with the current weapon state. Once an Outcome exists, it is cleared as
 * soon as the weapon or its roll no longer matches the recorded after-roll.
 */
package com.zenlevex.menu;

import com.zenlevex.core.data.WeaponRoll;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public final class RerollOutcomeTracker {
    private UUID pendingId;
    private WeaponRoll pendingBefore;
    private int pendingAck;
    private int pendingTicks;
    private Outcome outcome;

    public void begin(@Nullable UUID weaponId, WeaponRoll before, int acknowledgment) {
        clear();
        if (weaponId != null && !before.isEmpty()) {
            pendingId = weaponId;
            pendingBefore = before;
            pendingAck = acknowledgment & 0xFFFF;
        }
    }

    public void update(@Nullable UUID currentId, WeaponRoll current, int acknowledgment) {
        if (currentId == null || current.isEmpty()) {
            clear();
            return;
        }
        if (pendingId != null) {
            // A request is dropped if the weapon changes or if more than 40 updates pass while it
            // is pending.
            if (!pendingId.equals(currentId) || ++pendingTicks > 40) {
                clear();
                return;
            }
            int ack = acknowledgment & 0xFFFF;
            if (ack != pendingAck) {
                // Example: pendingAck 0x0004 (sequence 2) expects sequence 3, so only ack 0x0007
                // (sequence 3 with the success bit set) records an Outcome. Any other change ends
                // the wait without one.
                int expectedSequence = ((pendingAck >>> 1) + 1) & 0x7FFF;
                if ((ack >>> 1) == expectedSequence && (ack & 1) != 0) {
                    outcome = new Outcome(currentId, pendingBefore, current);
                }
                pendingId = null;
                pendingBefore = null;
            }
        }
        if (outcome != null && (!outcome.weaponId().equals(currentId) || !outcome.after().equals(current))) {
            clear();
        }
    }

    public @Nullable Outcome outcome() {
        return outcome;
    }

    public boolean pending() {
        return pendingId != null;
    }

    public void clear() {
        pendingId = null;
        pendingBefore = null;
        outcome = null;
        pendingTicks = 0;
    }

    public record Outcome(UUID weaponId, WeaponRoll before, WeaponRoll after) {
    }
}
