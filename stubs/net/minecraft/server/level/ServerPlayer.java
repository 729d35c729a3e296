// Stand-in for the host: Minecraft's ServerPlayer.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A player on the server: its connection, game mode, advancements, permission level, open menu,
 * and the messages it has been sent.
 */
public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    @Nullable
    public ServerGamePacketListenerImpl connection;
    private final ClientInformation clientInformation;
    private final PlayerAdvancements advancements;
    private final List<Component> receivedMessages = new ArrayList<>();
    private int spawnInvulnerableTime = 60;
    private int containerCounter;
    private boolean disconnected;
    /** Sends an open menu's changes to the client's copy; data slots travel as 16-bit values. */
    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            ClientPacketListener client = client();
            if (client != null) {
                client.handleContainerSetSlot(menu.containerId, slot, stack);
            }
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            sendSlotChange(menu, -1, stack);
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int index, int value) {
            ClientPacketListener client = client();
            if (client != null) {
                client.handleContainerSetData(menu.containerId, index, (short) value);
            }
        }
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile,
            ClientInformation clientInformation) {
        super(level, profile);
        this.server = server;
        this.clientInformation = clientInformation;
        this.gameMode = new ServerPlayerGameMode(this);
        this.advancements = new PlayerAdvancements(this);
        GameType.SURVIVAL.updatePlayerAbilities(getAbilities());
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    // --- game mode ---

    public boolean setGameMode(GameType type) {
        return gameMode.changeGameModeForPlayer(type);
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    // --- permissions and commands ---

    public int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    public boolean hasPermissions(int level) {
        return getPermissionLevel() >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), getPermissionLevel(),
                getGameProfile().getName(), server, this);
    }

    @Override
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
    }

    /** Messages sent to this player so far, oldest first. */
    public List<Component> receivedMessages() {
        return receivedMessages;
    }

    // --- connection ---

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    /** A player who left and rejoins as the same object is connected again. */
    @Override
    public void unsetRemoved() {
        super.unsetRemoved();
        disconnected = false;
    }

    // --- menus ---

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        ClientPacketListener client = client();
        if (client != null) {
            client.handleOpenScreen(menu.containerId, menu.getType(), provider.getDisplayName());
        }
        menu.setSynchronizer(synchronizer);
        return OptionalInt.of(containerCounter);
    }

    /** The server closes the menu: the client is told to close its copy, then this one closes. */
    @Override
    public void closeContainer() {
        ClientPacketListener client = client();
        if (client != null) {
            client.handleContainerClose(containerMenu.containerId);
        }
        doCloseContainer();
    }

    /** Closes the open menu here only (the client asked for it); its contents go back to the player. */
    public void doCloseContainer() {
        super.closeContainer();
    }

    /** The sound packet a level sends this player: its client, if in this process, plays the sound. */
    void sendSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
        ClientPacketListener client = client();
        if (client != null) {
            client.handleSoundEvent(sound, source, x, y, z, volume, pitch);
        }
    }

    /** The in-process client's link, when that client plays as this player (it shares our connection). */
    @Nullable
    private ClientPacketListener client() {
        ClientPacketListener client = connection == null ? null : Minecraft.getInstance().getConnection();
        return client != null && client.getConnection() == connection.getConnection() ? client : null;
    }

    // --- combat ---

    /** PvP switched off on the server protects every player from every other. */
    @Override
    public boolean canHarmPlayer(Player other) {
        return server.isPvpAllowed() && super.canHarmPlayer(other);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return false;
        }
        if (spawnInvulnerableTime > 0 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof Player player && !player.canHarmPlayer(this)) {
            return false;
        }
        if (attacker instanceof AbstractArrow arrow && arrow.getOwner() instanceof Player owner
                && !owner.canHarmPlayer(this)) {
            return false;
        }
        return super.hurt(source, amount);
    }

    // --- travel ---

    /** Moves the player, into another level if given one; a change of level posts the dimension event. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        moveTo(x, y, z, yRot, xRot);
        if (level != from) {
            from.removeEntity(this);
            level.addFreshEntity(this);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(),
                    level.dimension()));
        }
    }

    // --- ticking ---

    /** The server-side part of the tick; the living tick runs in {@link #doTick()}. */
    @Override
    public void tick() {
        if (spawnInvulnerableTime > 0) {
            spawnInvulnerableTime--;
        }
        super.tickHurtCooldown();
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) {
            closeContainer();
            containerMenu = inventoryMenu;
        }
    }

    @Override
    protected void tickHurtCooldown() {
    }

    /** The player's living tick: effects, item use, and the player tick events around them. */
    public void doTick() {
        super.tick();
    }
}
