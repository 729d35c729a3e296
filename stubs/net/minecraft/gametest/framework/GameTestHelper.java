// Stand-in for the host: Minecraft's GameTestHelper.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * What a GameTest sees of its test area: positions relative to the area's origin, blocks and
 * entities placed there, assertions, delayed steps, and success.
 */
public class GameTestHelper {
    private record Scheduled(long dueTick, Runnable task) {
    }

    private final ServerLevel level;
    private final BlockPos origin;
    private final long startTick;
    private final List<Scheduled> scheduled = new ArrayList<>();
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
        this.startTick = level.getGameTime();
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative);
    }

    public Vec3 absoluteVec(Vec3 relative) {
        return relative.add(origin.getX(), origin.getY(), origin.getZ());
    }

    // --- blocks ---

    public void setBlock(BlockPos relative, Block block) {
        setBlock(relative, block.defaultBlockState());
    }

    public void setBlock(BlockPos relative, BlockState state) {
        level.setBlock(absolutePos(relative), state, 3);
    }

    public BlockState getBlockState(BlockPos relative) {
        return level.getBlockState(absolutePos(relative));
    }

    // --- entities ---

    /** Creates the entity at the bottom centre of the block and adds it to the level. */
    public <E extends Entity> E spawn(EntityType<E> type, BlockPos relative) {
        E entity = type.create(level);
        if (entity == null) {
            throw new GameTestAssertException("Cannot create entity of type " + type);
        }
        BlockPos pos = absolutePos(relative);
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    public <E extends Entity> E spawn(EntityType<E> type, Vec3 relative) {
        E entity = type.create(level);
        if (entity == null) {
            throw new GameTestAssertException("Cannot create entity of type " + type);
        }
        Vec3 pos = absoluteVec(relative);
        entity.moveTo(pos.x, pos.y, pos.z, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Spawns a mob that does nothing by itself. */
    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, BlockPos relative) {
        E mob = spawn(type, relative);
        mob.setNoAi(true);
        return mob;
    }

    /**
     * A player joined through a mock connection. Like the game's mock player it counts as creative
     * and never as a spectator, while its abilities stay those of survival.
     */
    public ServerPlayer makeMockServerPlayerInLevel() {
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.randomUUID(), "test-mock-player"), false);
        ServerPlayer player = new ServerPlayer(level.getServer(), level, cookie.gameProfile(),
                cookie.clientInformation()) {
            @Override
            public boolean isSpectator() {
                return false;
            }

            @Override
            public boolean isCreative() {
                return true;
            }
        };
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        new EmbeddedChannel(connection);
        level.getServer().getPlayerList().placeNewPlayer(connection, player, cookie);
        return player;
    }

    // --- outcome ---

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void succeed() {
        succeeded = true;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }

    /** Runs the task once the level has ticked {@code ticks} more times. */
    public void runAfterDelay(long ticks, Runnable task) {
        scheduled.add(new Scheduled(level.getGameTime() + ticks, task));
    }

    public boolean hasScheduledTasks() {
        return !scheduled.isEmpty();
    }

    /** Runs the tasks that are due at the level's current game time (the runner calls this each tick). */
    public void runDueTasks() {
        long now = level.getGameTime();
        List<Scheduled> due = new ArrayList<>();
        for (Iterator<Scheduled> it = scheduled.iterator(); it.hasNext(); ) {
            Scheduled entry = it.next();
            if (entry.dueTick() <= now) {
                due.add(entry);
                it.remove();
            }
        }
        for (Scheduled entry : due) {
            entry.task().run();
        }
    }

}
