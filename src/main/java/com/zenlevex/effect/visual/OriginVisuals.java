/*
 * Draws one particle signature for each FeedbackStyle from a VisualFrame, sending every point
 * through a VisualEmitter. render picks the drawing method by style and, for every style except
 * SOULDRINKER, wraps the emitter so points spread wider around origin and particles grow with
 * tier. Drawing methods place points in a horizontal frame built by forward and side, through body
 * (based on origin) or ground (based on feet). Most of them draw segments with line. Most also
 * return early on odd ages or ages not divisible by three, and some stop after a few ticks, so
 * emission is thinned over the lifetime while progress moves or opens the shape.
 */
package com.zenlevex.effect.visual;

import com.zenlevex.effect.FeedbackStyle;

import net.minecraft.world.phys.Vec3;

/**
 * 本源视觉表：按 {@link FeedbackStyle} 为每个来源绘制一组粒子签章。
 *
 * <p>身体签章以 {@link VisualFrame#origin} 为基准，脚底签章以 {@link VisualFrame#feet} 为基准；
 * 朝向由 origin 指向 destination 的反方向在水平面上求得。只用粒子点，不涉及模型或位移。</p>
 */
public final class OriginVisuals {
    /**
     * Only static methods exist, so the class is never instantiated.
     */
    private OriginVisuals() {
    }

    /** @return true 表示已渲染；false 表示该样式在此没有对应画法。 */
    public static boolean render(VisualFrame f, VisualEmitter out) {
        // 除 SOULDRINKER 外，按档位把点位与速度在水平方向上相对 origin 放大，并略增粒子尺寸。
        double widthScale = 0.85 + tier(f) * 0.15;
        // widthScale is 1.0, 1.15 or 1.3 for tiers 1 to 3. It scales only the x/z offset from
        // origin and the x/z velocity; y is passed through unchanged. At tier 3, a point 0.2
        // sideways of origin lands 0.26 out, and size grows by 0.05. SOULDRINKER uses the raw
        // emitter, so its trail keeps its true endpoints.
        VisualEmitter flow = f.style() == FeedbackStyle.SOULDRINKER
                ? out
                : (kind, pos, vel, colour, size) -> out.emit(kind,
                        f.origin().add((pos.x - f.origin().x) * widthScale, pos.y - f.origin().y, (pos.z - f.origin().z) * widthScale),
                        new Vec3(vel.x * widthScale, vel.y, vel.z * widthScale),
                        colour, size + (tier(f) - 1) * 0.025F);
        switch (f.style()) {
            case ENDURING_PRESENCE -> renewal(f, flow);
            case PIERCING -> piercing(f, flow);
            case IRON_LUNGS -> ribs(f, flow);
            case SPRINT_GRIP -> heelTicks(f, flow);
            case RECONSTRUCTION -> stitches(f, flow);
            case SUBSISTENCE -> sustenance(f, flow);
            case WELLSPRING -> facets(f, flow);
            case IMPULSE -> shove(f, flow);
            case EAGLE_EYE -> fletching(f, flow);
            case THREAT_DETECTOR -> watch(f, flow);
            case ALACRITY -> crest(f, flow);
            case LAND_TANK -> plates(f, flow);
            case VANGUARD_VINDICATION -> cleanse(f, flow);
            case BRAY_INHERITANCE -> rivets(f, flow);
            case FIELD_TESTED -> footwork(f, flow);
            case SOULDRINKER -> receipt(f, flow);
            case TO_EXCESS -> spring(f, flow);
            case OMOLON_FLUID_DYNAMICS -> fluid(f, flow);
            case HAKKE_BREACH_ARMAMENTS -> fracture(f, flow);
            case SUROS_SYNERGY -> brace(f, flow);
            // Styles without a case emit nothing, and the false return tells the caller that no
            // drawing exists here.
            default -> {
                return false;
            }
        }
        return true;
    }

    private static int tier(VisualFrame f) {
        // Out-of-range tiers are pinned to 1..3, so loop counts such as 3 + tier stay between 4
        // and 6, and a tier of 0 or below still draws.
        return Math.clamp(f.tier(), 1, 3);
    }

    private static Vec3 forward(VisualFrame f) {
        // The vector points from destination toward origin, so "forward" faces away from the
        // destination and the y part is dropped.
        Vec3 d = f.origin().subtract(f.destination());
        Vec3 flat = new Vec3(d.x, 0, d.z);
        // When origin and destination coincide horizontally (squared length under 1e-8),
        // normalizing would divide by almost zero, so +Z is used instead.
        return flat.lengthSqr() < 1.0E-8 ? new Vec3(0, 0, 1) : flat.normalize();
    }

    private static Vec3 side(VisualFrame f) {
        Vec3 d = forward(f);
        // Turns forward by a quarter turn in the horizontal plane; forward (0,0,1) gives side
        // (-1,0,0). Positive "sideways" offsets therefore follow this vector.
        return new Vec3(-d.z, 0, d.x);
    }

    private static Vec3 body(VisualFrame f, double sideways, double up, double forward) {
        // forward and side are recomputed on every call, so all points of one frame share the
        // basis only as long as origin and destination do not change mid-frame.
        return f.origin().add(side(f).scale(sideways)).add(0, up, 0).add(forward(f).scale(forward));
    }

    private static Vec3 ground(VisualFrame f, double sideways, double lift, double forward) {
        // Works like body but starts from feet, so heel, step and spring marks stay at ground
        // level whatever the origin height.
        return f.feet().add(side(f).scale(sideways)).add(0, lift, 0).add(forward(f).scale(forward));
    }

    private static void mote(VisualFrame f, VisualEmitter out, VisualParticle kind, Vec3 pos, Vec3 vel, float size) {
        // Every mote takes the frame's colour. The width wrapper in render passes colour through
        // unchanged.
        out.emit(kind, pos, vel, f.color(), size);
    }

    private static void line(VisualFrame f, VisualEmitter out, Vec3 a, Vec3 b, int points, float size) {
        for (int i = 0; i < points; i++) {
            // Points are spaced evenly with both ends included; with 3 points, t is 0, 0.5 and 1.
            // With 1 point, the divisor falls back to 1 and only a is drawn.
            mote(f, out, VisualParticle.DUST_FADE, a.lerp(b, i / (double) Math.max(1, points - 1)), Vec3.ZERO, size);
        }
    }

    // 两侧各一根向外上方斜生的芽枝，随进度上升。
    private static void renewal(VisualFrame f, VisualEmitter out) {
        // Only every third tick emits, so particles are spaced out over the effect's lifetime.
        if (f.age() % 3 != 0) {
            return;
        }
        double lift = f.progress() * 0.32;
        for (int side : new int[]{-1, 1}) {
            Vec3 stem = body(f, side * 0.2, -0.4 + lift, -0.06);
            // Two buds plus one per tier. Each step moves outward by up and upward by 0.7·up,
            // giving a diagonal sprout with a smaller offset dot beside it.
            for (int i = 0; i < 2 + tier(f); i++) {
                double up = i * 0.09;
                Vec3 p = stem.add(side(f).scale(side * up)).add(0, up * 0.7, 0);
                mote(f, out, VisualParticle.DUST_FADE, p, new Vec3(0, 0.006, 0), 0.42F);
                mote(f, out, VisualParticle.DUST_FADE, p.add(side(f).scale(side * 0.055)).add(0, -0.025, 0.025), Vec3.ZERO, 0.3F);
            }
        }
    }

    // 前几帧画一支沿朝向推进的双线箭头。
    private static void piercing(VisualFrame f, VisualEmitter out) {
        // Draws only on ages 0, 2 and 4.
        if (f.age() > 4 || f.age() % 2 != 0) {
            return;
        }
        double drive = f.progress() * 0.6;
        for (int side : new int[]{-1, 1}) {
            line(f, out, body(f, side * 0.07, 0.0, -0.38 + drive), body(f, side * 0.07, 0.0, 0.82 + drive), 6, 0.42F);
            line(f, out, body(f, side * 0.24, 0.06, 0.5 + drive), body(f, side * 0.07, 0.0, 0.82 + drive), 3, 0.35F);
        }
    }

    // 三道左右对称的肋线，随进度向内收拢。
    private static void ribs(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) {
            return;
        }
        // The offset narrows from 0.36 at progress 0 to 0.25 at progress 1, and each rib's outer
        // end sits 0.08 further out and 0.055 lower.
        double squeeze = 0.36 - 0.11 * f.progress();
        for (int r = 0; r < 3; r++) {
            for (int side : new int[]{-1, 1}) {
                double y = -0.34 + r * 0.13;
                line(f, out, body(f, side * squeeze, y + 0.055, -0.12), body(f, side * (squeeze + 0.08), y, 0.03), 3, 0.4F);
            }
        }
    }

    // 双足后方的短刻痕，数量随档位增加，随进度向后退。
    private static void heelTicks(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) {
            return;
        }
        for (int heel : new int[]{-1, 1}) {
            for (int i = 0; i < 1 + tier(f); i++) {
                // Each tick starts 0.16 further back than the one before; at progress 0.5 the
                // first tick spans z -0.30 to -0.385 behind the feet.
                double z = -0.16 - i * 0.16 - f.progress() * 0.28;
                line(f, out, ground(f, heel * 0.16, 0.055, z), ground(f, heel * 0.16, 0.055, z - 0.085), 2, 0.32F);
            }
        }
    }

    // 身侧一枚交叉缝针，随进度逐级上移；首帧冒一点火花。
    private static void stitches(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) {
            return;
        }
        // Progress is cut into quarters and capped at 3: progress 0.6 gives knot 2 and y -0.22,
        // and progress 1.0 would give 4 but is held at 3.
        int knot = Math.min(3, (int) (f.progress() * 4));
        double y = -0.42 + knot * 0.1;
        line(f, out, body(f, 0.23, y, 0.12), body(f, 0.42, y + 0.1, 0.12), 4, 0.34F);
        line(f, out, body(f, 0.42, y, 0.12), body(f, 0.23, y + 0.1, 0.12), 4, 0.34F);
        if (f.age() == 0) {
            mote(f, out, VisualParticle.SPARK, body(f, 0.32, -0.37, 0.12), new Vec3(0, 0.025, 0), 0.5F);
        }
    }

    // 两侧交替的点自外下方向中心上方汇聚；生命期过半时冒一颗心。
    private static void sustenance(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) {
            return;
        }
        double t = f.progress();
        for (int i = 0; i < 3 + tier(f); i++) {
            // Even indices go to the -1 side and odd ones to +1.
            int arm = (i & 1) == 0 ? -1 : 1;
            // Horizontal offset shrinks from 0.38 at t=0 to 0.10 at t=1, pulling both arms toward
            // the centre.
            double rise = arm * (0.38 - 0.28 * t);
            // Integer division makes each left/right pair share one height step of 0.055.
            double up = -0.6 + 0.5 * t + (i / 2) * 0.055;
            mote(f, out, VisualParticle.DUST_FADE, body(f, rise, up, 0.11 + i * 0.025), new Vec3(0, 0.009, 0), 0.46F);
        }
        if (f.age() == f.lifetime() / 2) {
            mote(f, out, VisualParticle.HEART, body(f, 0.0, -0.1, 0.06), Vec3.ZERO, 0.45F);
        }
    }

    // 背后横排三枚菱形晶面，随进度微微上升。
    private static void facets(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) {
            return;
        }
        for (int i = -1; i <= 1; i++) {
            double x = i * 0.31;
            // All three diamonds rise together by up to 0.13. The outer two sit 0.08 further
            // forward than the middle one (z -0.10 versus -0.18).
            double y = -0.25 + 0.13 * f.progress();
            double z = -0.18 + 0.08 * Math.abs(i);
            Vec3 top = body(f, x, y + 0.19, z);
            Vec3 right = body(f, x + 0.12, y, z);
            Vec3 bottom = body(f, x, y - 0.19, z);
            Vec3 left = body(f, x - 0.12, y, z);
            line(f, out, top, right, 3, 0.4F);
            line(f, out, right, bottom, 3, 0.4F);
            line(f, out, bottom, left, 3, 0.4F);
            line(f, out, left, top, 3, 0.4F);
        }
    }

    // 前几帧画一串向前推出的 V 形波前，数量随档位增加。
    private static void shove(VisualFrame f, VisualEmitter out) {
        if (f.age() > 5 || f.age() % 2 != 0) {
            return;
        }
        // The V tip moves from 0.12 to 1.07 ahead as progress goes from 0 to 1. Each extra tier
        // adds another V 0.18 behind it.
        double front = 0.12 + f.progress() * 0.95;
        for (int i = 0; i < tier(f); i++) {
            double fw = front - i * 0.18;
            line(f, out, body(f, -0.38, -0.27, fw - 0.18), body(f, 0.0, -0.27, fw), 5, 0.5F);
            line(f, out, body(f, 0.38, -0.27, fw - 0.18), body(f, 0.0, -0.27, fw), 5, 0.5F);
        }
    }

    // 前几帧画一根箭杆，两侧交替挂箭羽。
    private static void fletching(VisualFrame f, VisualEmitter out) {
        if (f.age() > 5 || f.age() % 2 != 0) {
            return;
        }
        // The shaft runs from behind and below to ahead and above the body.
        line(f, out, body(f, 0.0, -0.12, -0.45), body(f, 0.0, 0.12, 0.5), 7, 0.37F);
        for (int i = 0; i < 2 + tier(f); i++) {
            double y = -0.34 + i * 0.15;
            int side = (i & 1) == 0 ? -1 : 1;
            // Each vane tilts 0.1 back and 0.2 sideways from its point on the shaft, and later
            // vanes sit slightly higher.
            line(f, out, body(f, side * 0.2, -0.08 + i * 0.035, y - 0.1), body(f, 0.0, -0.06 + i * 0.035, y), 3, 0.33F);
        }
    }

    // 按实体宽高围出四个直角取景框角。
    private static void watch(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) {
            return;
        }
        // Bounds keep the frame readable on tiny or huge entities; width 0.6 gives halfW 0.372,
        // and height 1.8 gives halfH 0.45.
        double halfW = Math.clamp(f.width() * 0.62, 0.3, 1.15);
        double halfH = Math.clamp(f.height() * 0.25, 0.18, 0.65);
        for (int side : new int[]{-1, 1}) {
            for (int vert : new int[]{-1, 1}) {
                Vec3 corner = body(f, side * halfW, vert * halfH, -0.05);
                // Each arm points back toward the centre, horizontally and then vertically, so the
                // two arms at each corner form an L facing inward.
                line(f, out, corner, corner.add(side(f).scale(-side * 0.11)), 3, 0.36F);
                line(f, out, corner, corner.add(0, -vert * 0.11, 0), 3, 0.36F);
            }
        }
    }

    // 背后一枚倒 V 纹章，顶点随进度上升；首帧顶点发光。
    private static void crest(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) {
            return;
        }
        // The apex rises by up to 0.08 while the base ends stay fixed at y -0.35.
        Vec3 apex = body(f, 0.0, -0.02 + f.progress() * 0.08, -0.27);
        line(f, out, body(f, -0.24, -0.35, -0.27), apex, 5, 0.4F);
        line(f, out, apex, body(f, 0.24, -0.35, -0.27), 5, 0.4F);
        if (f.age() == 0) {
            mote(f, out, VisualParticle.GLOW, apex, Vec3.ZERO, 0.35F);
        }
    }

    // 背后三层左右分开的横板，随进度微升。
    private static void plates(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) {
            return;
        }
        for (int layer = 0; layer < 3; layer++) {
            double y = -0.5 + layer * 0.16 + f.progress() * 0.08;
            line(f, out, body(f, -0.32, y, -0.22), body(f, -0.04, y, -0.22), 4, 0.42F);
            line(f, out, body(f, 0.04, y, -0.22), body(f, 0.32, y, -0.22), 4, 0.42F);
        }
    }

    // 两侧灰烬随进度下落，背后一道斜线上扫；生命期过半时冒一次除蜡粒子。
    private static void cleanse(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) {
            return;
        }
        double burn = f.progress();
        for (int i = 0; i < 3 + tier(f); i++) {
            int side = (i & 1) == 0 ? -1 : 1;
            // Ash dots alternate sides and sit slightly further out with each index. They drop 0.7
            // over the lifetime and also carry a downward velocity.
            Vec3 p = body(f, side * (0.24 + i * 0.025), 0.12 - 0.7 * burn, -0.1);
            mote(f, out, VisualParticle.ASH, p, new Vec3(0, -0.018, 0), 0.38F);
        }
        line(f, out, body(f, -0.16, -0.5 + burn * 0.45, -0.24), body(f, 0.16, -0.25 + burn * 0.45, -0.24), 5, 0.48F);
        if (f.age() == f.lifetime() / 2) {
            mote(f, out, VisualParticle.WAX_OFF, body(f, 0.0, -0.12, -0.24), new Vec3(0, 0.035, 0), 0.5F);
        }
    }

    // 背后一块交叉撑条的板，四角各一颗铆钉火花。
    private static void rivets(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) {
            return;
        }
        // The four corners lie at ±0.24 sideways and y -0.36 or -0.02. Each line joins opposite
        // corners, so the two diagonals cross at the centre.
        Vec3 outerTop = body(f, -0.24, -0.36, -0.23);
        Vec3 innerTop = body(f, 0.24, -0.36, -0.23);
        Vec3 outerBottom = body(f, -0.24, -0.02, -0.23);
        Vec3 innerBottom = body(f, 0.24, -0.02, -0.23);
        line(f, out, outerTop, innerBottom, 5, 0.31F);
        line(f, out, innerTop, outerBottom, 5, 0.31F);
        mote(f, out, VisualParticle.SPARK, outerTop, Vec3.ZERO, 0.4F);
        mote(f, out, VisualParticle.SPARK, innerTop, Vec3.ZERO, 0.4F);
        mote(f, out, VisualParticle.SPARK, outerBottom, Vec3.ZERO, 0.4F);
        mote(f, out, VisualParticle.SPARK, innerBottom, Vec3.ZERO, 0.4F);
    }

    // 地面上左右交替向前的脚步箭头，共三步。
    private static void footwork(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) {
            return;
        }
        // Progress picks a step 0, 1 or 2: x alternates -0.2, 0.2, -0.2 and z advances from -0.2
        // through 0.03 to 0.26. Only one arrow is drawn per tick.
        int plant = Math.min(2, (int) (f.progress() * 3));
        double x = plant == 1 ? 0.2 : -0.2;
        double z = -0.2 + plant * 0.23;
        Vec3 sunTip = ground(f, x, 0.045, z + 0.12);
        line(f, out, ground(f, x - 0.1, 0.045, z - 0.05), sunTip, 4, 0.38F);
        line(f, out, ground(f, x + 0.1, 0.045, z - 0.05), sunTip, 4, 0.38F);
    }

    // 一串点沿弧线自 destination 飞回身前，领头的是灵魂粒子；距离过远时改从身前 2 格处起飞。
    private static void receipt(VisualFrame f, VisualEmitter out) {
        // There is no age gate here, so this trail emits on every tick.
        double u = f.progress();
        Vec3 spark = f.destination();
        Vec3 core = f.origin().add(0, -0.15, 0);
        // A destination more than 16 blocks away is replaced by a point 2 blocks along forward,
        // keeping the trail short and near the body.
        if (spark.distanceToSqr(core) > 16.0 * 16.0) {
            spark = core.add(forward(f).scale(2.0));
        }
        for (int i = 0; i < 3 + tier(f); i++) {
            // Each following point lags 0.035 in progress behind the one before, and clamping
            // holds lagging points at the start until they begin moving.
            double t = Math.clamp(u - i * 0.035, 0.0, 1.0);
            // Both sine offsets are zero at the ends and peak at t=0.5, pushing the path 0.14
            // sideways and 0.25 up at midflight.
            Vec3 p = spark.lerp(core, t).add(side(f).scale(Math.sin(t * Math.PI) * 0.14)).add(0, Math.sin(t * Math.PI) * 0.25, 0);
            mote(f, out, i == 0 ? VisualParticle.SOUL : VisualParticle.DUST_FADE, p, Vec3.ZERO, 0.4F);
        }
    }

    // 脚后一叠倒 V 弹簧折线，层数随档位增加，随进度上升。
    private static void spring(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) {
            return;
        }
        for (int i = 0; i < 1 + tier(f); i++) {
            // Layers are stacked 0.11 apart, starting 0.06 above the feet, and the whole stack
            // rises 0.16 over the lifetime; tier 3 draws four layers.
            double up = 0.06 + i * 0.11 + f.progress() * 0.16;
            Vec3 apex = ground(f, 0.0, up + 0.07, -0.15);
            line(f, out, ground(f, -0.14, up, -0.15), apex, 3, 0.35F);
            line(f, out, apex, ground(f, 0.14, up, -0.15), 3, 0.35F);
        }
    }

    // 身前五道扇形射线随进度张开；首帧在偶数射线端点溅水。
    private static void fluid(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) {
            return;
        }
        double spread = 0.23 + f.progress() * 0.34;
        for (int i = -2; i <= 2; i++) {
            // Five angles from -0.54 to 0.54 radians. Sine gives the sideways part and cosine the
            // forward part, so every ray end sits on an arc of radius spread.
            double angle = i * 0.27;
            Vec3 point = body(f, Math.sin(angle) * spread, -0.13 + Math.abs(i) * 0.055, Math.cos(angle) * spread);
            line(f, out, body(f, 0.0, -0.28, 0.12), point, 4, 0.43F);
            // Indices -2, 0 and 2 pass this test, since a negative even int also has its low bit
            // clear.
            if (f.age() == 0 && (i & 1) == 0) {
                mote(f, out, VisualParticle.SPLASH, point, forward(f).scale(0.018), 0.4F);
            }
        }
    }

    // 前几帧画背后一道锯齿裂缝，两侧裂边随进度向外张开。
    private static void fracture(VisualFrame f, VisualEmitter out) {
        if (f.age() > 6 || f.age() % 2 != 0) {
            return;
        }
        double open = f.progress() * 0.3;
        for (int i = 0; i < 5; i++) {
            double seam = -0.45 + i * 0.16;
            // Successive segments swap sides, chaining five diagonals 0.16 tall into a zigzag from
            // y -0.45 to 0.35.
            double wave = (i & 1) == 0 ? -0.09 : 0.09;
            line(f, out, body(f, wave, seam, -0.12), body(f, -wave, seam + 0.16, -0.12), 3, 0.48F);
        }
        for (int side : new int[]{-1, 1}) {
            line(f, out, body(f, side * (0.15 + open), -0.29, -0.1), body(f, side * (0.24 + open), 0.17, -0.1), 4, 0.36F);
        }
    }

    // 两侧一对向外折的撑架，随进度向内收，中间一道横梁。
    private static void brace(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) {
            return;
        }
        // The elbows move in from 0.41 to 0.31, and each arm's ends sit 0.12 nearer the centre
        // than its elbow, so the bend points outward.
        double x = 0.41 - f.progress() * 0.1;
        for (int side : new int[]{-1, 1}) {
            Vec3 elbow = body(f, side * x, -0.25, -0.1);
            line(f, out, body(f, side * (x - 0.12), -0.45, -0.1), elbow, 4, 0.42F);
            line(f, out, elbow, body(f, side * (x - 0.12), -0.05, -0.1), 4, 0.42F);
        }
        line(f, out, body(f, -0.09, -0.25, -0.1), body(f, 0.09, -0.25, -0.1), 3, 0.38F);
    }
}
