// Stand-in for the host: Minecraft's MinecraftServer.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The in-process server: its levels (overworld, nether, end), players, scoreboard, rules, commands and
 * advancements, and the tick loop that posts the server tick events around each level's tick.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Map<UUID, Integer> operators = new HashMap<>();
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>();
    private boolean pvp = true;
    private int tickCount;
    private boolean running;

    public MinecraftServer() {
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
    }

    /** Makes this the current server, lets commands register and posts the starting event. */
    public void startServer() {
        ServerLifecycleHooks.setCurrentServer(this);
        running = true;
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** Posts stopping, logs every player out, posts stopped and clears the current server. */
    public void stopServer() {
        if (!running) {
            return;
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        runPendingTasks();
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            if (!player.isRemoved()) {
                player.doTick();
            }
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    public void tickServer() {
        tickServer(() -> true);
    }

    /** Queues the task for the start of the next tick. */
    public void execute(Runnable task) {
        // Always queues in this stub; Minecraft's server runs the task at once when called on its
        // own thread outside task processing.
        pendingTasks.add(task);
    }

    public void runPendingTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    // --- levels ---

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    // --- players and permissions ---

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getProfilePermissions(GameProfile profile) {
        return operators.getOrDefault(profile.getId(), 0);
    }

    public void setProfilePermissions(GameProfile profile, int level) {
        operators.put(profile.getId(), Math.clamp(level, 0, 4));
    }

    public boolean isPvpAllowed() {
        return pvp;
    }

    public void setPvpAllowed(boolean pvp) {
        this.pvp = pvp;
    }

    // --- shared state ---

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public CommandSourceStack createCommandSourceStack() {
        return CommandSourceStack.console(this);
    }

    public Collection<ServerLevel> levels() {
        return levels.values();
    }
}
