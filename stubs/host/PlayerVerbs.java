// Stand-in for the host: Minecraft's game program (the console's movement, player and PvP verbs).
package host;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * {@code move}: what Dev's client reports each tick, kept until changed: his state (still, walk,
 * sprint, sneak, swim, fall) and his movement per tick, which the server takes as his known
 * movement before each tick. {@code join} and {@code leave}: another player logs in or out
 * (server side only, no client). {@code pvp}: the server's PvP setting.
 */
final class PlayerVerbs {
    /** Dev's reported state and the movement per tick it carries him by. */
    private record Move(String state, Vec3 step) {
    }

    private static final Map<ServerPlayer, Move> MOVES = new WeakHashMap<>();

    private PlayerVerbs() {
    }

    static void register(ConsoleHost host) {
        host.verb("move", PlayerVerbs::move);
        host.verb("join", PlayerVerbs::join);
        host.verb("leave", PlayerVerbs::leave);
        host.verb("pvp", PlayerVerbs::pvp);
    }

    /**
     * {@code move <still|walk|sprint|sneak|swim|fall> [dx dy dz]}: without a movement Dev walks 0.22,
     * sprints 0.28 or swims 0.2 blocks a tick where he looks, and stands still or crouches in place.
     */
    private static void move(ConsoleHost h, String[] words) {
        String usage = "move <still|walk|sprint|sneak|swim|fall> [dx dy dz]";
        String state = words.length > 1 ? words[1] : "";
        double speed = switch (state) {
            case "still", "sneak", "fall" -> 0.0;
            case "walk" -> 0.22;
            case "sprint" -> 0.28;
            case "swim" -> 0.2;
            default -> throw new IllegalArgumentException(usage);
        };
        ServerPlayer dev = h.player();
        Vec3 look = dev.getLookAngle();
        Vec3 step = words.length >= 5
                ? new Vec3(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]))
                : new Vec3(look.x, 0.0, look.z).normalize().scale(speed);
        // Swimming is sprinting in water, as in the game.
        dev.setSprinting(state.equals("sprint") || state.equals("swim"));
        dev.setShiftKeyDown(state.equals("sneak"));
        dev.setSwimming(state.equals("swim"));
        dev.setPose(state.equals("sneak") ? Pose.CROUCHING : state.equals("swim") ? Pose.SWIMMING : Pose.STANDING);
        boolean grounded = !state.equals("fall") && !state.equals("swim");
        dev.setOnGround(grounded);
        if (!state.equals("fall")) {
            dev.fallDistance = 0.0F;
        }
        dev.setDeltaMovement(step);
        MOVES.put(dev, new Move(state, step));
        BlockPos feet = BlockPos.containing(dev.getX(), dev.getY(), dev.getZ());
        String does = switch (state) {
            case "still" -> "stands still";
            case "sneak" -> "sneaks";
            case "fall" -> "falls";
            default -> state + "s";
        };
        h.out().println("Dev " + does + (grounded ? " on the ground" : state.equals("fall") ? " through the air" : "")
                + ", moving " + CombatVerbs.vec(step) + " a tick"
                + (state.equals("swim") && !dev.level().getBlockState(feet).is(Blocks.WATER)
                        ? " (no water at " + feet.getX() + " " + feet.getY() + " " + feet.getZ() + ")" : ""));
    }

    /**
     * Before each server tick: Dev's client has moved him by his movement, falling under gravity
     * while in the air; the step is his motion (a knockback shows until this next tick) and the
     * server takes it as his known movement.
     */
    static void step(ConsoleHost h) {
        ServerPlayer dev = h.player();
        Move move = MOVES.get(dev);
        if (move == null || dev.isRemoved()) {
            return;
        }
        Vec3 step = move.step();
        if (move.state().equals("fall")) {
            double fall = (dev.getDeltaMovement().y - 0.08) * 0.98;
            step = step.add(0.0, fall, 0.0);
            dev.fallDistance -= (float) fall;
        }
        dev.setDeltaMovement(step);
        dev.setPos(dev.position().add(step));
        dev.setKnownMovement(step);
    }

    /** {@code join <name> [x y z] [ally]}: the player logs in (default 2 blocks ahead of Dev), ally on Dev's team. */
    private static void join(ConsoleHost h, String[] words) {
        if (words.length < 2) {
            throw new IllegalArgumentException("join <name> [x y z] [ally]");
        }
        String name = words[1];
        if (named(h, name) != null) {
            throw new IllegalArgumentException(name + " is already on the server");
        }
        GameProfile profile = ConsoleHost.offlineProfile(name);
        ServerPlayer dev = h.player();
        ServerPlayer player = new ServerPlayer(h.server(), dev.serverLevel(), profile, ClientInformation.createDefault());
        if (words.length >= 5) {
            player.moveTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        } else {
            player.setPos(dev.position().add(dev.getLookAngle().scale(2.0)));
        }
        if (words[words.length - 1].equals("ally")) {
            CombatVerbs.ally(dev, player);
        }
        h.server().getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), player,
                CommonListenerCookie.createInitial(profile, false));
        h.out().println(name + " joined as " + CombatVerbs.name(player) + " at " + CombatVerbs.vec(player.position())
                + ", health " + String.format(Locale.ROOT, "%.2f", player.getHealth())
                + (player.getTeam() == null ? "" : ", on Dev's team"));
    }

    /** {@code leave <name>}: the player logs out. */
    private static void leave(ConsoleHost h, String[] words) {
        ServerPlayer player = words.length > 1 ? named(h, words[1]) : null;
        if (player == null || player == h.player()) {
            throw new IllegalArgumentException("leave <name of a player who joined>");
        }
        h.server().getPlayerList().remove(player);
        h.out().println(words[1] + " left the server");
    }

    /** {@code pvp <on|off>}: the server's pvp setting, as in server.properties. */
    private static void pvp(ConsoleHost h, String[] words) {
        String value = words.length > 1 ? words[1] : "";
        if (!value.equals("on") && !value.equals("off")) {
            throw new IllegalArgumentException("pvp <on|off>");
        }
        h.server().setPvpAllowed(value.equals("on"));
        h.out().println("pvp " + (h.server().isPvpAllowed() ? "on" : "off"));
    }

    private static ServerPlayer named(ConsoleHost h, String name) {
        for (ServerPlayer player : h.server().getPlayerList().getPlayers()) {
            if (player.getScoreboardName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }
}
