// Stand-in for the host: Minecraft's ClientPacketListener.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/** The client's side of its link to a server. */
public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * The server opened a menu: the client builds its own copy from the menu type, over an
     * inventory of its own player (filled by the server's sync), and opens the registered screen.
     */
    public void handleOpenScreen(int containerId, MenuType<?> type, Component title) {
        Minecraft minecraft = Minecraft.getInstance();
        AbstractContainerMenu menu = type.create(containerId, new Inventory(minecraft.player));
        minecraft.player.containerMenu = menu;
        MenuScreens.create(type, minecraft, menu, title);
    }

    /** The server closed the menu. */
    public void handleContainerClose(int containerId) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.containerMenu.containerId == containerId) {
            player.clientSideCloseContainer();
        }
    }

    /** One slot of the open menu changed on the server (slot -1 is the stack on the cursor). */
    public void handleContainerSetSlot(int containerId, int slot, ItemStack stack) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null && slot == -1) {
            menu.setCarried(stack);
        } else if (menu != null && menu.isValidSlotIndex(slot)) {
            menu.setItem(slot, stack);
        }
    }

    /** One synced value of the open menu changed on the server. */
    public void handleContainerSetData(int containerId, int index, int value) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null) {
            menu.setData(index, value);
        }
    }

    /** The server sent a sound made at a place: the client plays it there. */
    public void handleSoundEvent(SoundEvent sound, SoundSource source, double x, double y, double z, float volume,
            float pitch) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            level.playLocalSound(x, y, z, sound, source, volume, pitch, false);
        }
    }

    private static AbstractContainerMenu openMenu(int containerId) {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && player.containerMenu.containerId == containerId ? player.containerMenu : null;
    }
}
