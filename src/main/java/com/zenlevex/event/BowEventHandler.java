/*
 * For arrows loosed from rand-roll bows, replaces the draw charge with
 * RandRollBowItem.effectiveChargeTicks, computed from the bow stack and the raw charge. Other bows
 * keep their charge unchanged.
 */
package com.zenlevex.event;

import com.zenlevex.item.RandRollBowItem;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;

@EventBusSubscriber(modid = "zenlevex")
public final class BowEventHandler {

    private BowEventHandler() {
    }

    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) {
        if (!(event.getBow().getItem() instanceof RandRollBowItem)) return;
        event.setCharge(RandRollBowItem.effectiveChargeTicks(event.getBow(), event.getCharge()));
    }
}
