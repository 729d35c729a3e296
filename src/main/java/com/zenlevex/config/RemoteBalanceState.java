package com.zenlevex.config;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

/** Tracks the single server that currently owns the client's shared balance snapshot. */
public final class RemoteBalanceState<C> {
    /**
     * Connections are compared by identity, never by equals.
     */
    private C owner;
    private CommonBalanceSnapshot localBaseline;
    private CommonBalanceSnapshot serverValues;

    /** Adopts the incoming snapshot only when it comes from the current, non-integrated connection. */
    public Optional<CommonBalanceSnapshot> accept(
            C sourceConnection, C currentConnection, boolean integratedServer,
            CommonBalanceSnapshot incoming, Supplier<CommonBalanceSnapshot> localValues) {
        Objects.requireNonNull(incoming);
        // Integrated servers, unknown senders and snapshots from a connection other than the
        // current one are ignored.
        if (integratedServer || sourceConnection == null || sourceConnection != currentConnection) {
            return Optional.empty();
        }
        // Local values are saved only when there is no owner yet, so later snapshots from the same
        // connection keep the first baseline.
        if (owner == null) localBaseline = Objects.requireNonNull(localValues.get());
        owner = sourceConnection;
        serverValues = incoming;
        return Optional.of(incoming);
    }

    /**
     * Reapplies the server snapshot after a local rebuild on the owning connection,
     * keeping the new local values as the baseline for the next disconnect.
     */
    public Optional<CommonBalanceSnapshot> localRebuilt(
            CommonBalanceSnapshot localValues, C currentConnection, boolean integratedServer) {
        Objects.requireNonNull(localValues);
        if (integratedServer) {
            clear();
            return Optional.empty();
        }
        // While the owning connection is still current, the server's values win over the rebuilt
        // local ones.
        if (owner != null && owner == currentConnection) {
            localBaseline = localValues;
            return Optional.of(serverValues);
        }
        // Without a current owner, the rebuild is applied as is and any remote state is dropped.
        clear();
        return Optional.of(localValues);
    }

    public Optional<CommonBalanceSnapshot> disconnected(C sourceConnection) {
        // A null source counts as a disconnect from whichever connection owns the state.
        if (owner != null && (sourceConnection == null || owner == sourceConnection)) return restoreAndClear();
        return Optional.empty();
    }

    /** Restores the local baseline if the current connection is no longer the owner. */
    public Optional<CommonBalanceSnapshot> connectionChanged(C currentConnection, boolean integratedServer) {
        if (integratedServer) {
            if (owner != null) return restoreAndClear();
            clear();
            return Optional.empty();
        }
        // Switching to a different connection puts the saved local values back.
        if (owner != null && owner != currentConnection) return restoreAndClear();
        return Optional.empty();
    }

    public boolean active() { return owner != null; }

    private Optional<CommonBalanceSnapshot> restoreAndClear() {
        // Read before clear() sets the field to null.
        CommonBalanceSnapshot restore = localBaseline;
        clear();
        return Optional.of(restore);
    }

    private void clear() {
        owner = null;
        localBaseline = null;
        serverValues = null;
    }
}
