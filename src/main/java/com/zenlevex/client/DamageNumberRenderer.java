/*
 * Shows damage amounts received from the server as floating GUI text over their world positions.
 * add formats a payload and stores it as an Entry with a lane, and onClientTick ages entries and
 * removes expired ones. onRenderLevel copies the world projection and model-view matrices at the
 * AFTER_LEVEL stage. onRenderGui uses them to project each entry to the screen, fading, raising
 * and spreading it as it ages. Entries, the lane counter and matrix validity are reset when the
 * level object changes, so nothing is drawn until a new level frame has supplied matrices.
 */
package com.zenlevex.client;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.network.payload.DamageNumberPayload;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * 客户端把服务端已广播的伤害数直接画在 GUI 叠加层。
 */
@EventBusSubscriber(modid = "zenlevex", value = Dist.CLIENT)
public class DamageNumberRenderer {
    /**
     * Multiplied by the configured scale to give the base text scale.
     */
    private static final float BASE_TEXT_SCALE = 5.0F;
    /**
     * When the list is full, the oldest entry is dropped to make room.
     */
    private static final int MAX_ENTRIES = 128;
    private static ClientLevel currentLevel;
    private static int nextLane;

    private static final class Entry {
        final double x;
        final double y;
        final double z;
        final String text;
        final int rgb;
        final int lane;
        int ageTicks;

        Entry(double x, double y, double z, String text, int rgb) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.text = text;
            this.rgb = rgb;
            // 0, 右, 左, 更右, 更左：既拉开同时命中的数字，也保持很窄的屏幕横向包围盒。
            int pattern = nextLane++ % 5;
            lane = pattern == 0 ? 0 : pattern % 2 == 0 ? -(pattern / 2) : (pattern + 1) / 2;
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();
    /** 使用最近一个已渲染世界帧的矩阵。 */
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static Matrix4f modelViewMatrix = new Matrix4f();
    /**
     * False from a world reset until the next AFTER_LEVEL stage has supplied matrices.
     */
    private static boolean matricesValid;

    /** 入队一个伤害数字；非有限或非正的数值直接忽略。 */
    public static void add(DamageNumberPayload payload) {
        resetWorld();
        if (!ConfigCache.damageNumbersEnabled || currentLevel == null
                || !Float.isFinite(payload.amount()) || payload.amount() <= 0F
                || !Double.isFinite(payload.x()) || !Double.isFinite(payload.y())
                || !Double.isFinite(payload.z())) return;

        // Locale.ROOT keeps a dot as the decimal separator, so 12 becomes "12.0" in every locale.
        String text = String.format(Locale.ROOT, "%.1f", payload.amount());
        // Precision hits are gold and other hits are red.
        int rgb = payload.precision() ? 0xFFD700 : 0xFF5555;
        if (ENTRIES.size() >= MAX_ENTRIES) ENTRIES.remove(0);
        ENTRIES.add(new Entry(payload.x(), payload.y(), payload.z(), text, rgb));
    }

    private static void resetWorld() {
        // Compared by identity, so any change of level object, including to null, resets the
        // state.
        if (currentLevel == Minecraft.getInstance().level) return;
        currentLevel = Minecraft.getInstance().level;
        ENTRIES.clear();
        matricesValid = false;
        nextLane = 0;
    }

    public static void onClientSetup(FMLClientSetupEvent event) {
        ConfigCache.rebuildClient();
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        resetWorld();
        // While the game is paused, numbers stop aging.
        if (currentLevel == null || Minecraft.getInstance().isPaused()) return;
        int maxAge = ConfigCache.damageNumberDurationTicks;
        // Age is raised before the check, so with a duration of 40 an entry is removed on its 40th
        // tick.
        ENTRIES.removeIf(e -> ++e.ageTicks >= maxAge);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        // 保存本帧世界渲染矩阵的副本，供 GUI 阶段投影使用。
        projectionMatrix = new Matrix4f(event.getProjectionMatrix());
        modelViewMatrix = new Matrix4f(event.getModelViewMatrix());
        matricesValid = true;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!matricesValid || ENTRIES.isEmpty() || !ConfigCache.damageNumbersEnabled
                || Minecraft.getInstance().options.hideGui) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        GuiGraphics gui = event.getGuiGraphics();
        Font font = mc.font;
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 camPos = camera.getPosition();
        int guiW = mc.getWindow().getGuiScaledWidth();
        int guiH = mc.getWindow().getGuiScaledHeight();
        // Kept at least 1 so the age fraction never divides by zero.
        int durationTicks = Math.max(1, ConfigCache.damageNumberDurationTicks);
        float textScale = BASE_TEXT_SCALE * (float) ConfigCache.damageNumberScale;

        // 合成投影×模型视图矩阵，把相机相对坐标变换到裁剪空间。
        Matrix4f mvp = new Matrix4f(projectionMatrix).mul(modelViewMatrix);
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        for (Entry e : ENTRIES) {
            float ageF = (e.ageTicks + partialTick) / durationTicks;
            // Alpha stays full until 75% of the lifetime and then falls linearly; for example,
            // 0.875 gives (1 - 0.5) * 255 = 127.
            int alpha = ageF > 0.75F ? Math.max(0, (int) ((1.0F - (ageF - 0.75F) * 4.0F) * 255.0F)) : 255;
            // The font renderer draws alpha 0..3 as opaque, so such frames are skipped.
            if (alpha <= 3) continue;
            int color = (alpha << 24) | (e.rgb & 0xFFFFFF);
            // 只制造轻柔上漂，不随伤害增长或相机距离增加。
            double rise = 0.5 * ageF;

            // Positions relative to the camera keep float precision far from the world origin.
            float relX = (float) (e.x - camPos.x);
            float relY = (float) (e.y + rise - camPos.y);
            float relZ = (float) (e.z - camPos.z);
            Vector4f clip = new Vector4f(relX, relY, relZ, 1.0F);
            mvp.transform(clip);
            // A w of zero or below means the point is behind the camera, where the divide would
            // mirror it.
            if (clip.w() <= 0.0F) continue;
            float ndcX = clip.x() / clip.w();
            float ndcY = clip.y() / clip.w();
            float ndcZ = clip.z() / clip.w();
            // X and Y may reach 1.15 so numbers near the screen edge still draw partly. Depth
            // outside -1..1 lies beyond the near or far planes.
            if (ndcZ < -1.0F || ndcZ > 1.0F || ndcX < -1.15F || ndcX > 1.15F
                    || ndcY < -1.15F || ndcY > 1.15F) continue;

            float drawX = (ndcX * 0.5F + 0.5F) * guiW;
            // 随存活时间按正弦曲线向 lane 方向横向散开。
            drawX += e.lane * 7.0F * (float) Math.sin(ageF * Math.PI / 2.0);
            // NDC Y points up while GUI Y points down, so Y is flipped.
            float drawY = (1.0F - (ndcY * 0.5F + 0.5F)) * guiH;
            // 约 1.25 格处为基准大小，远近缩放保持可读。
            float drawScale = textScale * (1.25F / clip.w());
            drawScale = Mth.clamp(drawScale, 0.6F, 5.0F);

            int textW = font.width(e.text);
            PoseStack pose = gui.pose();
            pose.pushPose();
            pose.translate(drawX, drawY, 0.0F);
            pose.scale(drawScale, drawScale, 1.0F);
            // Drawn centred on drawX, with a shadow and full brightness.
            font.drawInBatch(e.text, -textW / 2.0F, 0.0F, color, true,
                    pose.last().pose(), buffer, Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
            pose.popPose();
        }
        // All queued text is flushed once after the loop.
        buffer.endBatch();
    }
}
