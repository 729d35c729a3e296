// Stand-in for the host: Minecraft's game program (the console's view of the client).
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.zenlevex.config.CommonBalanceSnapshot;
import com.zenlevex.network.payload.DamageNumberPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * {@code screen}, {@code client}, {@code logout} and {@code login [remote]}: what the client draws,
 * hears and receives, and Dev leaving and rejoining the server (its client as a remote one if told).
 */
final class ClientVerbs {
    /** The common balance values the client held at the last {@code client}. */
    private static double[] balanceSeen;
    /** The FOV modifier the client's camera used at the last {@code client}. */
    private static float fovSeen = 1.0F;

    private ClientVerbs() {
    }

    static void register(ConsoleHost host) {
        balanceSeen = CommonBalanceSnapshot.capture().values();
        host.verb("screen", (h, words) -> screen(h));
        host.verb("client", (h, words) -> client(h));
        host.verb("logout", (h, words) -> {
            if (Minecraft.getInstance().getConnection() == null) {
                h.out().println("not logged in");
                return;
            }
            ServerPlayer player = h.player();
            AbstractContainerMenu menu = player.containerMenu;
            List<ItemStack> held = StationVerbs.held(menu, player);
            Minecraft.getInstance().disconnect();
            NetworkRegistry.unbindClient(player);
            // The server hears of it: the logged-out event fires, Dev's open menu closes and Dev
            // leaves the player list and the level.
            h.server().getPlayerList().remove(player);
            h.out().println("Dev's client logged out; Dev left the server");
            if (menu != player.inventoryMenu) StationVerbs.printReturned(h, menu, held);
        });
        host.verb("login", (h, words) -> {
            if (Minecraft.getInstance().getConnection() != null) {
                h.out().println("already logged in");
                return;
            }
            boolean remote = words.length > 1 && words[1].equals("remote");
            ServerPlayer player = h.player();
            Connection connection = player.connection.getConnection();
            h.joinClient(connection, remote);
            // Dev rejoins as the same player: back in the player list and the level; the logged-in event fires.
            player.unsetRemoved();
            h.server().getPlayerList().placeNewPlayer(connection, player,
                    CommonListenerCookie.createInitial(player.getGameProfile(), false));
            h.out().println("Dev's client logged in to a " + (remote ? "remote" : "local") + " server");
        });
    }

    /** Renders one frame and prints the open screen (else the HUD) as drawn: text, fills, icons, items. */
    private static void screen(ConsoleHost h) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            h.out().println("no world (logged out)");
            return;
        }
        mc.font.clearDrawn();
        GuiGraphics g = mc.renderFrame(0.0F);
        h.out().println(mc.screen != null ? "screen: " + mc.screen.getTitle().getString() : "hud:");
        List<String> lines = new ArrayList<>();
        for (Font.Drawn text : mc.font.drawn()) {
            // Text colours with no alpha bits draw opaque.
            int color = (text.color() & 0xFC000000) == 0 ? text.color() | 0xFF000000 : text.color();
            lines.add("text \"" + text.text() + "\" " + colour(color) + " at " + Math.round(text.x()) + ","
                    + Math.round(text.y()) + (Math.abs(text.scale() - 1.0F) > 0.005F ? " scale " + fmt(text.scale()) : ""));
        }
        for (GuiGraphics.Rect rect : g.fills()) {
            lines.add("fill " + rect.x0() + "," + rect.y0() + " to " + rect.x1() + "," + rect.y1() + " " + colour(rect.color()));
        }
        for (GuiGraphics.Sprite sprite : g.sprites()) {
            lines.add("icon " + sprite.texture() + " at " + sprite.x() + "," + sprite.y()
                    + (sprite.alpha() < 1.0F ? " alpha " + fmt(sprite.alpha()) : ""));
        }
        for (GuiGraphics.Item item : g.items()) {
            lines.add("item " + BuiltInRegistries.ITEM.getKey(item.stack().getItem()) + " x" + item.stack().getCount()
                    + " at " + item.x() + "," + item.y());
        }
        for (GuiGraphics.Tooltip tooltip : g.tooltips()) {
            lines.add("tooltip " + String.join(" | ", tooltip.lines()));
        }
        lines.addAll(StationVerbs.hoverTooltips(mc));
        if (lines.isEmpty()) {
            lines.add("(nothing drawn)");
        }
        lines.forEach(line -> h.out().println("  " + line));
    }

    /** Sounds, particles, payloads (damage numbers spelled out), balance and FOV changes since the last look. */
    private static void client(ConsoleHost h) {
        Minecraft mc = Minecraft.getInstance();
        List<String> lines = new ArrayList<>();
        for (SoundManager.Played sound : mc.getSoundManager().drain()) {
            lines.add("sound " + sound.id() + " (" + sound.source().name().toLowerCase(Locale.ROOT) + ") volume "
                    + fmt(sound.volume()) + " pitch " + fmt(sound.pitch()));
        }
        List<ParticleEngine.Spawned> particles = mc.particleEngine.drain();
        if (!particles.isEmpty()) {
            lines.add("particles " + particles.size() + ": " + counts(particles.stream().map(p -> p.id().toString()).toList()));
        }
        List<CustomPacketPayload> received = NetworkRegistry.drainReceived();
        for (CustomPacketPayload payload : received) {
            if (payload instanceof DamageNumberPayload number) {
                lines.add("damage number " + String.format(Locale.ROOT, "%.1f", number.amount())
                        + (number.precision() ? " precision" : "") + " at " + fmt(number.x()) + " " + fmt(number.y())
                        + " " + fmt(number.z()));
            }
        }
        if (!received.isEmpty()) {
            lines.add("received " + counts(received.stream().map(p -> p.type().id().toString()).toList()));
        }
        double[] balance = CommonBalanceSnapshot.capture().values();
        CommonBalanceSnapshot.Setting[] settings = CommonBalanceSnapshot.Setting.values();
        for (int i = 0; i < balance.length; i++) {
            if (balance[i] != balanceSeen[i]) {
                String name = i < settings.length ? settings[i].name().toLowerCase(Locale.ROOT) : "expansion." + (i - settings.length);
                lines.add("balance " + name + " " + balanceSeen[i] + " -> " + balance[i]
                        + (mc.getConnection() == null ? " (not connected)" : mc.isLocalServer() ? " (local server)" : " (remote server)"));
            }
        }
        balanceSeen = balance;
        float fov = mc.gameRenderer.getFovModifier();
        if (fov != fovSeen) {
            lines.add("fov modifier " + fmt(fovSeen) + " -> " + fmt(fov));
            fovSeen = fov;
        }
        if (lines.isEmpty()) {
            lines.add("nothing since the last look");
        }
        lines.forEach(h.out()::println);
    }

    private static String counts(List<String> ids) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        ids.forEach(id -> counts.merge(id, 1, Integer::sum));
        List<String> parts = new ArrayList<>();
        counts.forEach((id, n) -> parts.add(id + " x" + n));
        return String.join(", ", parts);
    }

    /** #RRGGBB, with the alpha after it when not opaque. */
    private static String colour(int argb) {
        int alpha = argb >>> 24;
        return String.format(Locale.ROOT, "#%06X", argb & 0xFFFFFF) + (alpha == 0xFF ? "" : " alpha " + alpha);
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
