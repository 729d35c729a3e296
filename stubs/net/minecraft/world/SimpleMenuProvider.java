// Stand-in for the host: Minecraft's SimpleMenuProvider.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** A menu provider from a title and a function that builds the menu. */
public final class SimpleMenuProvider implements MenuProvider {
    /** Builds the menu for a container id, the player's inventory and the player. */
    @FunctionalInterface
    public interface MenuFactory {
        AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player);
    }

    private final Component title;
    private final MenuFactory menuConstructor;

    public SimpleMenuProvider(MenuFactory menuConstructor, Component title) {
        this.menuConstructor = menuConstructor;
        this.title = title;
    }

    @Override
    public Component getDisplayName() {
        return title;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return menuConstructor.createMenu(containerId, playerInventory, player);
    }
}
