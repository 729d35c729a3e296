package com.zenlevex.network;

import com.zenlevex.network.payload.DamageNumberPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

// Sends a floating damage number to a player from the server side. Only finite, positive
// amounts are sent, only while the recipient is in the victim's level, and only if the
// recipient's connection has negotiated the damage-number channel.
public final class DamageNumberDispatcher {

    private DamageNumberDispatcher() {}

    /**
     * Nothing is sent for a victim at Y 64 with a 1.8-block-tall box; the number appears at Y
     * 66.1.
     */
    public static void send(ServerPlayer recipient, LivingEntity victim, float amount, boolean precision) {
        // Each rejected case returns quietly instead of failing. The channel check keeps the
        // payload off connections that did not negotiate the damage-number channel.
        if (!Float.isFinite(amount) || amount <= 0.0F
                || recipient.isRemoved() || recipient.level() != victim.level()
                || recipient.connection == null
                || !NetworkRegistry.hasChannel(
                        recipient.connection, DamageNumberPayload.TYPE.id())) {
            return;
        }
        // The number appears just above the victim's head.
        PacketDistributor.sendToPlayer(recipient, new DamageNumberPayload(
                victim.getX(), victim.getY() + victim.getBbHeight() + 0.3D, victim.getZ(),
                amount, precision));
    }
}
