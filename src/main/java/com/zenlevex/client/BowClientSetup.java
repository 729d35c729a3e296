/*
 * Registers the bow's pull and pulling item properties when the client sets up, so the bow's model
 * can switch with how far it is drawn. It first hands the setup event to DamageNumberRenderer. It
 * then queues both registrations for the custom bow. Both predicates depend on isDrawingBow, which
 * holds only while the holder is using this exact stack. pullAmount turns the ticks drawn so far
 * into a 0..1 value through RandRollBowItem.effectiveChargeTicks and BowItem.getPowerForTime.
 */
package com.zenlevex.client;

import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollBowItem;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * 客户端初始化：为自定义弓注册与原版弓同名的 pull / pulling 两个 ItemProperties 谓词，
 * 以驱动拉弦模型与动画。
 */
@EventBusSubscriber(modid = "zenlevex", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class BowClientSetup {
    private BowClientSetup(){}

    @SubscribeEvent
    public static void onClientSetup(final FMLClientSetupEvent event) {
        // Calling it here means the client config cache is rebuilt during the same setup event.
        DamageNumberRenderer.onClientSetup(event);
        // The setup event can run off the main thread, so ItemProperties registration is queued to
        // run on it.
        event.enqueueWork(() -> {
            // pull：按当前蓄力进度返回 0..1
            ItemProperties.register(ModItems.RANDROLL_BOW.get(),
                ResourceLocation.withDefaultNamespace("pull"),
                BowClientSetup::pullAmount);
            // pulling：正在拉弦则 1.0
            ItemProperties.register(ModItems.RANDROLL_BOW.get(),
                ResourceLocation.withDefaultNamespace("pulling"),
                (stack, level, entity, seed) -> entity != null && isDrawingBow(entity, stack) ? 1.0f : 0.0f);
        });
    }

    private static float pullAmount(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        if (entity == null || !isDrawingBow(entity, stack)) return 0.0f;
        // Ticks drawn so far are the full use duration minus the remaining use ticks; for example
        // 72000 minus 71980 gives 20. effectiveChargeTicks may rescale that count before
        // getPowerForTime maps it.
        int used = stack.getUseDuration(entity) - entity.getUseItemRemainingTicks();
        return BowItem.getPowerForTime(RandRollBowItem.effectiveChargeTicks(stack, used));
    }

    /**
     * ItemStack.matches compares the item and its components, so a different bow in the other hand
     * does not show as pulling.
     */
    private static boolean isDrawingBow(LivingEntity entity, ItemStack stack) {
        return entity.isUsingItem()
            && stack.getItem() instanceof BowItem
            && ItemStack.matches(entity.getUseItem(), stack);
    }
}
