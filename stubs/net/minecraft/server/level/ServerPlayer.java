// Stand-in for the host: Minecraft's ServerPlayer.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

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
        return OptionalInt.of(containerCounter);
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
