// Stand-in for the host: Minecraft's game program (the console host).
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * The console host: boots the mod through {@link ModLoader}, starts the in-process server (which
 * registers the commands) with one player named Dev, prints one line of what loaded, then runs
 * one verb per line from standard input until {@code quit} or the end of input.
 */
public final class ConsoleHost {
    public static final String PLAYER_NAME = "Dev";

    /** One console verb: the words of its line, the first being the verb itself. */
    @FunctionalInterface
    public interface Verb {
        void run(ConsoleHost host, String[] words) throws Exception;
    }

    private final ModLoader loader;
    private final PrintStream out;
    private final Map<String, Verb> verbs = new LinkedHashMap<>();
    private final MinecraftServer server;
    private final ServerPlayer player;
    private boolean running = true;

    private ConsoleHost(ModLoader loader, PrintStream out, boolean remote) {
        this.loader = loader;
        this.out = out;
        this.server = new MinecraftServer();
        server.startServer();
        GameProfile profile = offlineProfile(PLAYER_NAME);
        this.player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // The client handles the login before anything the server sends while greeting the player.
        if (loader.dist().isClient()) {
            joinClient(connection, remote);
        }
        server.getPlayerList().placeNewPlayer(connection, player, CommonListenerCookie.createInitial(profile, false));
        verb("reload", (host, words) -> host.reload());
        ClientVerbs.register(this);
        CompatVerbs.register(this);
        LootVerbs.register(this);
        ModelVerbs.register(this);
        verb("quit", (host, words) -> host.running = false);
        GameTestVerbs.register(this);
        CommandVerbs.register(this);
        CombatVerbs.register(this);
        PlayerVerbs.register(this);
        StationVerbs.register(this);
    }

    /** The profile of a player on a server in offline mode: the id follows from the name. */
    static GameProfile offlineProfile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** Boots the mods (once per process), starts a server and joins Dev; output goes to {@code out}. */
    public static ConsoleHost start(PrintStream out) {
        return start(out, false);
    }

    /** As {@link #start(PrintStream)}; with {@code remote} the client joins as if the server were remote. */
    public static ConsoleHost start(PrintStream out, boolean remote) {
        return new ConsoleHost(ModLoader.boot(), out, remote);
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        ConsoleHost host = start(out, List.of(args).contains("--remote"));
        out.println(host.summary());
        for (String problem : host.loader.problems()) {
            System.err.println("warning: " + problem);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (host.running && (line = in.readLine()) != null) {
            host.run(line);
        }
        host.stop();
    }

    /** One line: the mod's counts per registry, its perks, and the config files read. */
    public String summary() {
        List<String> parts = new ArrayList<>();
        for (ModLoader.LoadedMod mod : loader.mods()) {
            String id = mod.modId();
            StringBuilder line = new StringBuilder(id).append(" loaded: ")
                    .append("items ").append(ModLoader.count(Registries.ITEM, id))
                    .append(", blocks ").append(ModLoader.count(Registries.BLOCK, id))
                    .append(", effects ").append(ModLoader.count(Registries.MOB_EFFECT, id))
                    .append(", sounds ").append(ModLoader.count(Registries.SOUND_EVENT, id))
                    .append(", menus ").append(ModLoader.count(Registries.MENU, id));
            int perks = perkCount(mod);
            if (perks >= 0) {
                line.append(", perks ").append(perks);
            }
            parts.add(line.toString());
        }
        List<String> files = new ArrayList<>();
        for (Path file : loader.configFiles()) {
            files.add(loader.gameDir().relativize(file).toString().replace('\\', '/'));
        }
        return String.join("; ", parts) + "; config read: " + String.join(", ", files);
    }

    /** Perks from the mod's perk registry ({@code <mod package>.perk.PerkRegistry.all()}), or -1. */
    private static int perkCount(ModLoader.LoadedMod mod) {
        String registry = mod.modClass().getPackageName() + ".perk.PerkRegistry";
        try {
            Object all = Class.forName(registry, true, mod.modClass().getClassLoader()).getMethod("all").invoke(null);
            return all instanceof Collection<?> perks ? perks.size() : -1;
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    /** Runs one input line. */
    public void run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty()) {
            return;
        }
        String[] words = trimmed.split("\\s+");
        // A line starting with "/" is a command typed in chat (the "/" verb).
        Verb verb = verbs.get(trimmed.startsWith("/") ? "/" : words[0].toLowerCase(Locale.ROOT));
        if (verb == null) {
            out.println("unknown verb: " + words[0]);
            return;
        }
        try {
            verb.run(this, words);
        } catch (Exception e) {
            out.println("error: " + e.getMessage());
        }
    }

    /**
     * The in-process client joins the server as Dev over {@code connection}; payloads sent to Dev
     * reach its handlers. A remote client does not count the server as its own (not a local server).
     */
    void joinClient(Connection connection, boolean remote) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = new ClientLevel(player.level());
        LocalPlayer local = new LocalPlayer(minecraft, level, player.getGameProfile());
        local.follow(player);
        minecraft.joinWorld(new ClientPacketListener(connection), !remote, level, local);
        NetworkRegistry.bindClient(player, new IPayloadContext() {
            @Override public Connection connection() { return connection; }
            @Override public Player player() { return Minecraft.getInstance().player; }
            @Override public PacketFlow flow() { return PacketFlow.CLIENTBOUND; }
            // One process and one thread: the client's main thread is this one, so work runs now.
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                return CompletableFuture.runAsync(task, Runnable::run);
            }
        });
    }

    /** Adds a verb; each group of verbs lives in its own class and registers itself here. */
    public void verb(String name, Verb verb) {
        verbs.put(name, verb);
    }

    public PrintStream out() {
        return out;
    }

    private void reload() {
        List<String> files = new ArrayList<>();
        for (Path file : loader.reloadConfigs()) {
            files.add(loader.gameDir().relativize(file).toString().replace('\\', '/'));
        }
        out.println("reloaded: " + String.join(", ", files));
        // Between ticks the server thread runs what was queued for it at once (such as syncs to players).
        server.runPendingTasks();
    }

    /** Stops the server: its stopping and stopped events fire and Dev logs out. */
    public void stop() {
        running = false;
        if (server.isRunning()) {
            server.stopServer();
            out.println("stopped");
        }
    }

    public boolean isRunning() {
        return running;
    }

    public ModLoader loader() {
        return loader;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }
}
