/*
 * Registers the mod's five server-to-client payload types when the mod event bus fires
 * RegisterPayloadHandlersEvent, pairing each payload's type id and stream codec with a client
 * handler. Each handler only queues work through the payload context, so the client renderers and
 * HUD receive the decoded payload on the game's main thread. Balance sync and damage numbers are
 * registered as required, while combat feedback, combat status and rare-loot feedback are marked
 * optional so a connection can still be made when the other side lacks those channels.
 */
package com.zenlevex.network;

import com.zenlevex.client.ClientCommonBalance;
import com.zenlevex.client.CombatFeedbackRenderer;
import com.zenlevex.client.DamageNumberRenderer;
import com.zenlevex.client.GameplayHud;
import com.zenlevex.client.LootFeedbackRenderer;
import com.zenlevex.network.payload.CombatFeedbackPayload;
import com.zenlevex.network.payload.CombatStatusPayload;
import com.zenlevex.network.payload.CommonBalancePayload;
import com.zenlevex.network.payload.DamageNumberPayload;
import com.zenlevex.network.payload.RareLootPickupPayload;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "zenlevex", bus = EventBusSubscriber.Bus.MOD)
public class ModNetworking {

    /**
     * The string given to each registrar is the version attached to the payloads registered
     * through it; the balance and combat-feedback channels use "2", the other three use "1".
     */
    @SubscribeEvent
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Required: server balance values synced to the client.
        event.registrar("2").playToClient(
                        CommonBalancePayload.TYPE,
                        CommonBalancePayload.STREAM_CODEC,
                        ClientCommonBalance::handle);
        // Required: floating damage numbers.
        event.registrar("1").playToClient(DamageNumberPayload.TYPE,
                        DamageNumberPayload.STREAM_CODEC, ModNetworking::handleOnClient);
        // Optional: combat visual feedback.
        event.registrar("2").optional().playToClient(CombatFeedbackPayload.TYPE, CombatFeedbackPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> CombatFeedbackRenderer.add(payload)));
        // Optional: combat status shown on the HUD.
        event.registrar("1").optional().playToClient(CombatStatusPayload.TYPE, CombatStatusPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> GameplayHud.accept(payload)));
        // Optional: feedback for picking up rare loot.
        event.registrar("1").optional().playToClient(RareLootPickupPayload.TYPE, RareLootPickupPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> LootFeedbackRenderer.onPickup(payload)));
    }

    /**
     * Damage-number handler, referenced by method rather than written inline; it defers
     * DamageNumberRenderer.add through enqueueWork so the renderer is updated on the main thread.
     */
    private static void handleOnClient(DamageNumberPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> DamageNumberRenderer.add(payload));
    }
}
