// Stand-in for the host: Minecraft's Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

/**
 * The client: its level, player, options and open screen, and the parts that record what would
 * be drawn and heard. The host drives it with {@link #tick()} and {@link #renderFrame(float)}.
 */
public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final Gui gui;
    public MultiPlayerGameMode gameMode;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;

    private final Window window = new Window(854, 480, 2.0);
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ClientPacketListener connection;
    private boolean localServer;
    private boolean pause;
    private int frameCount;

    private Minecraft() {
        this.gui = new Gui(this);
    }

    public static Minecraft getInstance() {
        // Builds the client on first call in this stub; in the game the instance is set when the
        // client starts, and this method only returns it.
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    // ---- client start-up (posted on the mod bus by the loader's client phase) ----

    /** Screens, client extensions, player layers, then the models (extra ones registered first). */
    public void initClient(IEventBus modBus) {
        modBus.post(new RegisterClientExtensionsEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.AddLayers(entityRenderDispatcher.getSkinMap()));
        reloadModels(modBus);
    }

    public void reloadModels(IEventBus modBus) {
        Set<ModelResourceLocation> additional = new HashSet<>();
        modBus.post(new ModelEvent.RegisterAdditional(additional));
        modelManager.bake(BuiltInRegistries.ITEM.keySet(), additional);
        modBus.post(new ModelEvent.ModifyBakingResult(modelManager.getModels(), Material::sprite));
    }

    // ---- connection ----

    /** Joins a server: the client gets its level, player and link, and listeners hear of the login. */
    public void joinWorld(ClientPacketListener connection, boolean localServer, ClientLevel level, LocalPlayer player) {
        this.connection = connection;
        this.localServer = localServer;
        this.level = level;
        this.player = player;
        this.gameMode = new MultiPlayerGameMode(this);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(gameMode, player, connection.getConnection()));
    }

    /** Leaves the server: listeners hear of the logout while the client still knows its link. */
    public void disconnect() {
        if (connection != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(gameMode, player, connection.getConnection()));
        }
        setScreen(null);
        connection = null;
        localServer = false;
        level = null;
        player = null;
        gameMode = null;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean isLocalServer() {
        return localServer;
    }

    // ---- main loop ----

    /** Queues work for the client thread; it runs at the start of the next tick or frame. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public boolean isPaused() {
        return pause;
    }

    /** One client tick: queued work and the player's server state, then the tick events around the screen and FOV updates. */
    public void tick() {
        runAllTasks();
        if (player != null) {
            player.syncFromServer();
        }
        // Pauses only on a local server with a pause screen open; the game also needs the local
        // server not to be open to other players, and a pausing overlay counts too.
        pause = localServer && screen != null && screen.isPauseScreen();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) {
            screen.tick();
        }
        if (player != null && !pause) {
            gameRenderer.setFovModifier(player.getFieldOfViewModifier());
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * One frame: the level stages with this frame's matrices, the hands (first person) or the
     * player's layers (third person), then the HUD and the open screen. Returns the frame's
     * recording GUI target.
     */
    public GuiGraphics renderFrame(float partialTick) {
        runAllTasks();
        frameCount++;
        DeltaTracker delta = DeltaTracker.fixed(partialTick);
        if (level != null && player != null) {
            renderLevel(partialTick, delta);
        }
        GuiGraphics guiGraphics = new GuiGraphics(this, renderBuffers.bufferSource());
        if (level != null) {
            gui.render(guiGraphics, delta);
        }
        if (screen != null) {
            int mouseX = (int) (mouseHandler.xpos() / window.getGuiScale());
            int mouseY = (int) (mouseHandler.ypos() / window.getGuiScale());
            screen.render(guiGraphics, mouseX, mouseY, partialTick);
        }
        return guiGraphics;
    }

    private void renderLevel(float partialTick, DeltaTracker delta) {
        CameraType cameraType = options.getCameraType();
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(player, !cameraType.isFirstPerson(), cameraType.isMirrored(), partialTick);
        float aspect = (float) window.getWidth() / (float) window.getHeight();
        Matrix4f projection = gameRenderer.getProjectionMatrix(options.fov().get() * gameRenderer.getFovModifier(), aspect);
        Matrix4f modelView = gameRenderer.getModelViewMatrix();
        if (camera.isDetached()) {
            // Draws at full brightness; the game uses the light at the entity's position.
            entityRenderDispatcher.getRenderer(player).render(player, camera.getPosition(), partialTick,
                    new PoseStack(), renderBuffers.bufferSource(), LightTexture.FULL_BRIGHT);
            renderHeld(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, ItemDisplayContext.THIRD_PERSON_LEFT_HAND);
        }
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), modelView, projection,
                    frameCount, delta, camera));
        }
        if (!camera.isDetached()) {
            renderHands(partialTick);
        }
    }

    private void renderHands(float partialTick) {
        float attack = player.getAttackAnim(partialTick);
        // Always treats the main hand as the swinging one and passes an equip progress of zero;
        // the game reads which arm the player swung and how far each held item is equipped.
        InteractionHand swinging = InteractionHand.MAIN_HAND;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            PoseStack poseStack = new PoseStack();
            RenderHandEvent event = new RenderHandEvent(hand, poseStack, renderBuffers.bufferSource(),
                    LightTexture.FULL_BRIGHT, partialTick, player.getXRot(), hand == swinging ? attack : 0.0F,
                    0.0F, stack);
            if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
                itemRenderer.render(stack, hand == InteractionHand.MAIN_HAND
                        ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                        player, level, poseStack, renderBuffers.bufferSource(), LightTexture.FULL_BRIGHT);
            }
        }
    }

    private void renderHeld(ItemDisplayContext mainHand, ItemDisplayContext offHand) {
        itemRenderer.render(player.getMainHandItem(), mainHand, player, level, new PoseStack(),
                renderBuffers.bufferSource(), LightTexture.FULL_BRIGHT);
        itemRenderer.render(player.getOffhandItem(), offHand, player, level, new PoseStack(),
                renderBuffers.bufferSource(), LightTexture.FULL_BRIGHT);
    }

    /** Closes the old screen and opens the new one (or none), sized to the GUI. */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        // Null leaves no screen open here; the game opens the title screen instead when there is
        // no level.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    // ---- parts ----

    public Window getWindow() {
        return window;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public MobEffectTextureManager getMobEffectTextures() {
        return mobEffectTextures;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

}
