// Stand-in for the host: Minecraft's ContainerSynchronizer.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Receives a server menu's changes to pass them on to the client's copy of the menu. */
public interface ContainerSynchronizer {
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack);

    void sendDataChange(AbstractContainerMenu menu, int index, int value);
}
