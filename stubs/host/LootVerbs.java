// Stand-in for the host: Minecraft's game program (the console host's loot verbs).
package host;

import java.util.List;
import java.util.Optional;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.loot.LootModifierManager;

/** {@code loot <table>} and {@code pickup}. */
final class LootVerbs {
    /** How far Dev walks to pick items up, in blocks. */
    private static final double PICKUP_REACH = 8.0;

    private LootVerbs() {
    }

    static void register(ConsoleHost host) {
        host.verb("loot", LootVerbs::loot);
        host.verb("pickup", LootVerbs::pickup);
    }

    /** Opens a chest of that table where Dev stands: its loot (none here) through the global loot modifiers. */
    private static void loot(ConsoleHost host, String[] words) {
        if (words.length != 2) {
            host.out().println("usage: loot <table>");
            return;
        }
        ResourceLocation table = ResourceLocation.parse(words[1]);
        ServerPlayer dev = host.player();
        LootParams params = new LootParams.Builder(dev.serverLevel())
                .withParameter(LootContextParams.ORIGIN, dev.position())
                .withParameter(LootContextParams.THIS_ENTITY, dev)
                .create(LootContextParamSets.CHEST);
        List<ItemStack> loot = LootModifierManager.modifyLoot(table, new ObjectArrayList<>(),
                new LootContext.Builder(params).create(Optional.empty()));
        host.out().println(table + (loot.isEmpty() ? ": nothing" : ":"));
        for (ItemStack stack : loot) {
            host.out().println("  " + describe(stack));
        }
    }

    /** Dev walks over the item entities within reach; each touch takes what fits and posts the pickup event. */
    private static void pickup(ConsoleHost host, String[] words) {
        ServerPlayer dev = host.player();
        List<ItemEntity> items = dev.level().getEntitiesOfClass(ItemEntity.class,
                dev.getBoundingBox().inflate(PICKUP_REACH), item -> !item.isRemoved());
        if (items.isEmpty()) {
            host.out().println("nothing to pick up");
        }
        for (ItemEntity item : items) {
            ItemStack before = item.getItem().copy();
            item.playerTouch(dev);
            int taken = before.getCount() - item.getItem().getCount();
            host.out().println(taken > 0 ? "picked up " + describe(before.copyWithCount(taken))
                    : "item " + item.getId() + " " + describe(before)
                            + (item.hasPickUpDelay() ? ": pickup delay" : ": not taken"));
        }
    }

    /** Count, item id, name and the first line of its description, as its tooltip shows them. */
    private static String describe(ItemStack stack) {
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.Default.NORMAL);
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                + " \"" + stack.getHoverName().getString() + "\"" + (lines.size() > 1 ? " " + lines.get(1).getString() : "");
    }
}
