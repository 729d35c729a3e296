// Stand-in for the host: Minecraft's MultiPlayerGameMode.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Sends the client player's actions to the server. The server runs in this process, so the
 * server's handling runs directly: the action reaches the server player's open menu.
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A menu button click; ignored unless the server player has that menu open. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = serverPlayer();
        if (player == null) {
            return;
        }
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId == containerId && menu.stillValid(player) && menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
    }

    /** A click on a menu slot; the server player's copy of the menu handles it and syncs back. */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType) {
        ServerPlayer player = serverPlayer();
        if (player == null) {
            return;
        }
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId == containerId && menu.stillValid(player)) {
            menu.clicked(slotId, mouseButton, clickType, player);
        }
    }

    /** The client closed the menu; the server player's copy closes too. */
    public void handleContainerClose(int containerId) {
        ServerPlayer player = serverPlayer();
        if (player != null && player.containerMenu != player.inventoryMenu
                && player.containerMenu.containerId == containerId) {
            player.doCloseContainer();
        }
    }

    private ServerPlayer serverPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || minecraft.player == null) {
            return null;
        }
        return server.getPlayerList().getPlayer(minecraft.player.getUUID());
    }
}
