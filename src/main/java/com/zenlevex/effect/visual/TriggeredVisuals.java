/*
 * Turns one snapshot of a triggered cue into particle spawn requests. `render` picks a drawing
 * routine by the frame's style. Each routine reads the frame's age and progress. It builds a
 * horizontal forward/side basis with `forward` and `side`, and sends every particle through `line`
 * or `emit` to the `VisualEmitter`. The class holds no state, so the same frame always yields the
 * same requests. Most routines draw only on some ages, such as even ticks or ticks up to a cap,
 * and several add one extra particle at a single age.
 */
package com.zenlevex.effect.visual;

import net.minecraft.world.phys.Vec3;

/** Pure one-shot particle geometry for triggered feedback cues. */
public final class TriggeredVisuals {
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    private TriggeredVisuals() {}

    /**
     * Returns true once a routine has drawn, and false without emitting anything for a style that
     * has no case. `PRECISION` and `PRECISION_INSTRUMENT` share one routine, and the two
     * `ONE_FOR_ALL` styles differ only in the `full` flag.
     */
    public static boolean render(VisualFrame f, VisualEmitter out) {
        switch (f.style()) {
            case KILL_CLIP -> chamber(f, out);
            case PRECISION, PRECISION_INSTRUMENT -> instrument(f, out);
            case FRENZY -> heat(f, out);
            case OPENING_SHOT -> lance(f, out);
            case GUILLOTINE -> guillotine(f, out);
            case CLEAVE -> cleave(f, out);
            case AFTERSHOCK -> fissures(f, out);
            case RAMPAGE -> stacks(f, out);
            case VORPAL -> vorpal(f, out);
            case TRENCH_BARREL -> scatter(f, out);
            case DEMORALIZE -> brokenCrown(f, out);
            case FEEDING_FRENZY -> feed(f, out);
            case SURPLUS -> surplus(f, out);
            case ARROWHEAD -> fletching(f, out);
            case ADAGIO_PRIME -> pendulum(f, out);
            case ADAGIO -> crescendo(f, out);
            case ONE_FOR_ALL_PRIME -> convergence(f, out, false);
            case ONE_FOR_ALL -> convergence(f, out, true);
            case ENCORE -> reach(f, out);
            case TIMED_PAYLOAD_PRIME -> fuse(f, out);
            case TIMED_PAYLOAD -> payload(f, out);
            default -> { return false; }
        }
        return true;
    }

    /**
     * Draws on even ages only. The push term (1-p)^2*0.5 moves the three strokes from 0.85 ahead
     * at progress 0 to 0.35 ahead at progress 1. Each later stroke is 0.035 taller, and a single
     * `WAX_ON` particle appears at age 6.
     */
    private static void chamber(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Vec3 side = side(f), forward = forward(f);
        double p = f.progress(), push = Math.pow(1 - p, 2) * 0.5;
        for (int i = 0; i < 3; i++) {
            Vec3 heel = f.origin().add(side.scale((i - 1) * 0.2)).add(forward.scale(0.35 + push)).add(0, -0.35, 0);
            Vec3 tip = heel.add(0, 0.28 + i * 0.035, 0);
            line(out, heel, tip, 5, f.color(), 0.6f);
            line(out, tip, tip.add(side.scale(0.12)), 3, 0xFFF2C8, 0.45f);
        }
        if (f.age() == 6) emit(out, VisualParticle.WAX_ON, f.origin().add(0, -0.25, 0), UP.scale(0.025), f.color(), 0.6f);
    }

    /**
     * Draws only on ages 0, 2, 4 and 6. The four corner brackets close in from 0.48 at progress 0
     * to 0.18 at progress 1. Each corner's two 0.16 arms point back toward the centre because they
     * use -x and -y.
     */
    private static void instrument(VisualFrame f, VisualEmitter out) {
        if (f.age() > 6 || f.age() % 2 != 0) return;
        Vec3 side = side(f);
        double open = 0.18 + 0.30 * Math.pow(1.0 - f.progress(), 2);
        for (int x : new int[] {-1, 1}) for (int y : new int[] {-1, 1}) {
            Vec3 corner = f.origin().add(side.scale(x * open)).add(0, y * open, 0);
            line(out, corner, corner.add(side.scale(-x * 0.16)), 3, f.color(), 0.48f);
            line(out, corner, corner.add(0, -y * 0.16, 0), 3, f.color(), 0.48f);
        }
        // Age 4 is the only drawn age that adds the crossbar and spark.
        if (f.age() == 4) {
            line(out, f.origin().add(side.scale(-0.12)), f.origin().add(side.scale(0.12)), 4, 0xFFFBE5, 0.55f);
            emit(out, VisualParticle.SPARK, f.origin(), Vec3.ZERO, f.color(), 0.4f);
        }
    }

    /**
     * Draws two columns of six points, one on each side. Alternate points shift by ±0.055 to make
     * a zigzag. The whole column rises 0.18 over the cue, and points higher up (larger t) get
     * faster upward velocity.
     */
    private static void heat(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Vec3 side = side(f), forward = forward(f);
        for (int hand : new int[]{-1, 1}) for (int i = 0; i < 6; i++) {
            double t = i / 5.0, wave = (i % 2 == 0 ? -0.055 : 0.055);
            Vec3 p = f.origin().add(side.scale(hand * (0.35 + wave))).add(forward.scale(0.15)).add(0, -0.55 + t * 0.55 + f.progress() * 0.18, 0);
            emit(out, VisualParticle.DUST_FADE, p, UP.scale(0.025 + t * 0.02), f.color(), 0.52f);
        }
        if (f.age() == 0) emit(out, VisualParticle.SMALL_FLAME, f.origin().add(0, -0.45, 0), UP.scale(0.035), f.color(), 0.35f);
    }

    /**
     * Draws only up to age 4. The tip starts 0.65 behind the origin along forward at progress 0
     * and reaches the origin at progress 1. The shaft length scales with tier through `scale()`,
     * for example 0.9*1.15 at tier 2.
     */
    private static void lance(VisualFrame f, VisualEmitter out) {
        if (f.age() > 4) return;
        Vec3 dir = forward(f), side = side(f);
        Vec3 tip = f.origin().add(dir.scale((1 - f.progress()) * -0.65));
        line(out, tip.subtract(dir.scale(0.9 * f.scale())), tip.add(dir.scale(0.2)), 10, f.color(), 0.55f);
        for (int sign : new int[]{-1, 1}) line(out, tip.subtract(dir.scale(0.3)).add(side.scale(sign * 0.25)), tip, 5, 0xFFF0C9, 0.42f);
        if (f.age() == 0) emit(out, VisualParticle.SPARK, f.origin(), dir.scale(0.05), f.color(), 0.5f);
    }

    /**
     * The tilted blade is drawn on every tick, and its height moves from 0.9 at progress 0 to -0.6
     * at progress 1. The two uprights appear on even ages only, and dust falls once progress
     * passes 0.65.
     */
    private static void guillotine(VisualFrame f, VisualEmitter out) {
        Vec3 side = side(f);
        double y = 0.9 - 1.5 * f.progress();
        if (f.age() % 2 == 0) for (int s : new int[] {-1, 1}) line(out, f.origin().add(side.scale(s * 0.45)).add(0, -0.55, 0), f.origin().add(side.scale(s * 0.45)).add(0, 0.95, 0), 6, 0x7C354D, 0.38f);
        line(out, f.origin().add(side.scale(-0.5)).add(0, y + 0.1, 0), f.origin().add(side.scale(0.5)).add(0, y - 0.1, 0), 9, f.color(), 0.65f);
        if (f.progress() > 0.65 && f.age() % 2 == 0) for (int i = 0; i < 3; i++) emit(out, VisualParticle.DUST_FADE, f.origin().add(side.scale((i - 1) * 0.22)).add(0, -0.5, 0), new Vec3(0, -0.035, 0), f.color(), 0.45f);
    }

    /**
     * The radius is clamped to [0.8, 2.5] and then scaled by tier. For example, radius 3 at tier 2
     * gives 2.5*1.1=2.75. The ten angles run from -1.12 to 0.77 rad and shift by ±0.225 across the
     * cue. Because (cos a - 1) is at most 0, the arc bends back behind the origin. The second
     * layer sits 0.12 lower in a fixed colour.
     */
    private static void cleave(VisualFrame f, VisualEmitter out) {
        Vec3 dir = forward(f), side = side(f);
        double r = Math.min(2.5, Math.max(0.8, f.radius())) * (0.8 + 0.15 * f.tier());
        for (int layer = 0; layer < 2; layer++) for (int i = 0; i < 10; i++) {
            double a = -1.12 + i * 0.21 + (f.progress() - 0.5) * 0.45;
            Vec3 p = f.origin().add(side.scale(Math.sin(a) * r)).add(dir.scale((Math.cos(a) - 1) * r)).add(0, 0.22 - layer * 0.12 + Math.sin(a) * 0.15, 0);
            emit(out, VisualParticle.DUST_FADE, p, side.scale(0.025), layer == 0 ? f.color() : 0x8BAFC3, layer == 0 ? 0.65f : 0.35f);
        }
        if (f.age() == 1) emit(out, VisualParticle.CRIT, f.origin(), dir.scale(0.02), f.color(), 0.4f);
    }

    /**
     * There are 4+tier spokes, spaced evenly and rotated by the seed phase. Their length is the
     * clamped radius times sqrt(progress), so it grows fast early: at progress 0.25 a spoke is
     * already half its full length. At progress 0 every point collapses onto the feet.
     */
    private static void fissures(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        int spokes = 4 + f.tier();
        double r = Math.min(4.0, Math.max(0.8, f.radius())) * Math.sqrt(f.progress());
        for (int s = 0; s < spokes; s++) {
            double a = phase(f) + s * Math.PI * 2.0 / spokes;
            Vec3 dir = new Vec3(Math.cos(a), 0, Math.sin(a)), side = new Vec3(-dir.z, 0, dir.x);
            for (int i = 1; i <= 5; i++) {
                double t = i / 5.0;
                // Points alternate sides with an offset that grows with t, which gives each spoke
                // its jagged edge.
                Vec3 p = f.feet().add(dir.scale(r * t)).add(side.scale((i % 2 == 0 ? 1 : -1) * 0.09 * t)).add(0, 0.06, 0);
                emit(out, VisualParticle.DUST_FADE, p, UP.scale(0.008), f.color(), 0.5f);
            }
        }
        if (f.age() == 0) emit(out, VisualParticle.CLOUD, f.feet().add(0, 0.05, 0), UP.scale(0.025), f.color(), 0.4f);
    }

    /**
     * Draws every third age and stacks one chevron per tier level, 0.24 apart, so tier 0 draws
     * nothing.
     */
    private static void stacks(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) return;
        Vec3 side = side(f), front = forward(f).scale(0.38);
        for (int i = 0; i < f.tier(); i++) {
            Vec3 base = f.feet().add(front).add(0, 0.3 + i * 0.24 + f.progress() * 0.15, 0);
            for (int s : new int[] {-1, 1}) line(out, base.add(side.scale(s * 0.22)).add(0, -0.13, 0), base, 5, f.color(), 0.58f);
        }
    }

    /**
     * The post gap follows the frame width and the half-height follows the frame height, each
     * clamped.
     */
    private static void vorpal(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Vec3 side = side(f);
        double gap = Math.clamp(f.width() * 0.7, 0.45, 1.4), top = Math.clamp(f.height() * 0.48, 0.6, 1.7);
        for (int s : new int[]{-1, 1}) {
            Vec3 bottom = f.origin().add(side.scale(s * gap)).add(0, -top, 0);
            Vec3 upper = bottom.add(0, top * 2, 0);
            line(out, bottom, upper, 7, f.color(), 0.52f);
            line(out, upper, upper.add(side.scale(-s * 0.22)), 3, 0xEEE0FF, 0.42f);
        }
        // Moves the bar from -top at progress 0 to +top at progress 1. For example, with top 1.0
        // it runs from -1.0 to 1.0.
        double fall = (f.progress() - 0.5) * top * 2;
        line(out, f.origin().add(side.scale(-0.2)).add(0, fall - 0.2, 0), f.origin().add(side.scale(0.2)).add(0, fall + 0.2, 0), 6, 0xF4E7FF, 0.55f);
    }

    /**
     * Draws only on ages 0, 2 and 4, as three rows of 5+tier points. Because i/(4+tier) runs from
     * 0 to 1, x always spans -0.45 to 0.45. Velocity spreads sideways in proportion to x.
     */
    private static void scatter(VisualFrame f, VisualEmitter out) {
        if (f.age() > 4 || f.age() % 2 != 0) return;
        Vec3 dir = forward(f), side = side(f);
        for (int row = -1; row <= 1; row++) for (int i = 0; i < 5 + f.tier(); i++) {
            double x = (i / (4.0 + f.tier()) - 0.5) * 0.9;
            Vec3 vel = dir.scale(0.05 + f.progress() * 0.05).add(side.scale(x * 0.07)).add(0, row * 0.02, 0);
            emit(out, VisualParticle.DUST_FADE, f.origin().add(side.scale(x)).add(0, row * 0.16, 0), vel, f.color(), 0.58f);
        }
        if (f.age() == 0) emit(out, VisualParticle.SMOKE, f.origin().subtract(dir.scale(0.22)), dir.scale(0.015), f.color(), 0.4f);
    }

    /**
     * Draws every third age. `fall` saturates at 1 from progress 1/1.4 (about 0.71) on, dropping
     * the five spikes from 0.65 to -0.05.
     */
    private static void brokenCrown(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) return;
        Vec3 side = side(f);
        double fall = Math.min(1.0, f.progress() * 1.4);
        for (int i = 0; i < 5; i++) {
            Vec3 tip = f.origin().add(side.scale((i - 2) * 0.2)).add(0, 0.65 - fall * 0.7, 0);
            for (int s : new int[]{-1, 1}) line(out, tip.add(side.scale(s * 0.09)).add(0, -0.17, 0), tip, 3, f.color(), 0.42f);
        }
        if (f.age() == 0) emit(out, VisualParticle.SMOKE, f.origin().add(0, 0.55, 0), new Vec3(0, -0.01, 0), 0x686275, 0.35f);
    }

    /**
     * The sine notch is offset by progress, so the bulge travels along the two 7-point columns as
     * the cue ages.
     */
    private static void feed(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Vec3 side = side(f), front = forward(f).scale(0.2);
        for (int hand : new int[]{-1, 1}) for (int i = 0; i < 7; i++) {
            double t = i / 6.0, notch = Math.sin((t + f.progress()) * Math.PI * 2.0) * 0.09;
            Vec3 p = f.origin().add(front).add(side.scale(hand * (0.4 + notch))).add(0, -0.5 + t * 0.5, 0);
            emit(out, VisualParticle.DUST_FADE, p, UP.scale(0.055), f.color(), 0.48f);
        }
        if (f.age() == 0) emit(out, VisualParticle.WAX_ON, f.origin().add(0, -0.3, 0), UP.scale(0.03), f.color(), 0.45f);
    }

    /**
     * Draws every third age. The middle diamond stays centred while the outer two spread apart. A
     * diamond with a higher index rises further, so index 2 climbs 1.12 over the cue. Each diamond
     * gets its own `ENCHANT` particle at age 0.
     */
    private static void surplus(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) return;
        Vec3 side = side(f);
        for (int i = 0; i < 3; i++) {
            Vec3 p = f.feet().add(side.scale((i - 1) * (0.18 + f.progress() * 0.2))).add(0, 0.12 + f.progress() * (0.8 + i * 0.16), 0);
            double s = 0.065;
            Vec3 a = p.add(side.scale(-s)), b = p.add(0, s, 0), c = p.add(side.scale(s)), d = p.add(0, -s, 0);
            line(out, a, b, 3, f.color(), 0.4f); line(out, b, c, 3, f.color(), 0.4f);
            line(out, c, d, 3, f.color(), 0.4f); line(out, d, a, 3, f.color(), 0.4f);
            if (f.age() == 0) emit(out, VisualParticle.ENCHANT, p, UP.scale(0.02), f.color(), 0.35f);
        }
    }

    /**
     * Draws only on ages 0, 2 and 4. The shaft slides 0.35 forward over the cue, and three vanes
     * fan out 120° apart in the plane formed by the side and up directions.
     */
    private static void fletching(VisualFrame f, VisualEmitter out) {
        if (f.age() > 5 || f.age() % 2 != 0) return;
        Vec3 dir = forward(f), side = side(f);
        Vec3 p = f.origin().add(dir.scale(f.progress() * 0.35));
        line(out, p.subtract(dir.scale(0.55)), p.add(dir.scale(0.25)), 8, 0xE1EEF3, 0.4f);
        for (int i = 0; i < 3; i++) {
            double a = Math.PI * 2 * i / 3.0; Vec3 arm = side.scale(Math.cos(a)).add(UP.scale(Math.sin(a)));
            line(out, p.subtract(dir.scale(0.12)), p.subtract(dir.scale(0.5)).add(arm.scale(0.25)), 5, f.color(), 0.55f);
        }
    }

    /**
     * The angle cos(p*pi)*0.85 makes one swing from +0.85 rad to -0.85 rad. The weight hangs 0.42
     * below the pivot along that angle.
     */
    private static void pendulum(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Vec3 side = side(f), front = forward(f).scale(0.4);
        Vec3 pivot = f.origin().add(front).add(0, -0.2, 0);
        double angle = Math.cos(f.progress() * Math.PI) * 0.85;
        Vec3 weight = pivot.add(side.scale(Math.sin(angle) * 0.42)).add(0, -0.42 * Math.cos(angle), 0);
        line(out, pivot, weight, 7, 0xA69073, 0.38f);
        for (int s : new int[]{-1, 1}) line(out, weight.add(side.scale(s * 0.1)), weight.add(0, -0.1, 0), 3, f.color(), 0.58f);
    }

    /**
     * Drawn on every tick. The two wing roots spread from 0.2 to 0.85 sideways while the shared
     * tip stays fixed.
     */
    private static void crescendo(VisualFrame f, VisualEmitter out) {
        Vec3 side = side(f), dir = forward(f);
        double open = 0.2 + f.progress() * 0.65;
        for (int wing : new int[]{-1, 1}) {
            Vec3 tip = f.origin().add(dir.scale(0.25)).add(0, 0.15, 0);
            Vec3 root = f.origin().add(side.scale(wing * open)).subtract(dir.scale(0.4)).add(0, -0.45, 0);
            line(out, root, tip, 10, f.color(), 0.65f);
        }
        if (f.age() == 0) emit(out, VisualParticle.CRIT, f.origin(), dir.scale(0.05), f.color(), 0.6f);
    }

    /**
     * In full mode the three rays close in from radius 0.75 to 0.1 and throw sparks after progress
     * 0.55. Otherwise the radius is fixed at 0.55 and min(2, tier) rays are drawn, so tier 0 draws
     * none. The first ray points straight down, because a=-pi/2 turns UP into -UP.
     */
    private static void convergence(VisualFrame f, VisualEmitter out, boolean full) {
        if (f.age() % 2 != 0) return;
        Vec3 side = side(f), dir = forward(f);
        double r = full ? 0.1 + 0.65 * (1.0 - f.progress()) : 0.55;
        int rays = full ? 3 : Math.min(2, f.tier());
        for (int i = 0; i < rays; i++) {
            double a = -Math.PI / 2 + i * Math.PI * 2 / 3.0;
            Vec3 out_vec = side.scale(Math.cos(a)).add(UP.scale(Math.sin(a)));
            Vec3 center = f.origin().add(dir.scale(0.35)).add(0, -0.15, 0);
            Vec3 p = center.add(out_vec.scale(r)), tail = center.add(out_vec.scale(r + 0.25));
            line(out, tail, p, 6, f.color(), 0.56f);
            if (full && f.progress() > 0.55) emit(out, VisualParticle.SPARK, p, out_vec.scale(0.02), 0xFFEBD1, 0.4f);
        }
    }

    /**
     * Extends a stroke forward from a low point on one side, growing its length from 0.8 to 1.4,
     * and puts a two-winged head on the end.
     */
    private static void reach(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Vec3 side = side(f), dir = forward(f);
        Vec3 hand = f.origin().add(side.scale(0.35)).add(0, -0.45, 0);
        Vec3 tip = hand.add(dir.scale(0.8 + f.progress() * 0.6));
        line(out, hand, tip, 10, f.color(), 0.5f);
        for (int wing : new int[]{-1, 1}) line(out, tip.subtract(dir.scale(0.18)).add(side.scale(wing * 0.13)), tip, 4, 0xF7F4D5, 0.4f);
    }

    /**
     * The burning point moves from -0.22 to 0.22. The remaining fuse line therefore shrinks to
     * zero length at progress 1, and the flame always sits at its moving end.
     */
    private static void fuse(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Vec3 side = side(f), top = f.origin().add(0, 0.24, 0);
        double x = -0.22 + 0.44 * f.progress();
        line(out, top.add(side.scale(x)), top.add(side.scale(0.22)), 8, 0x938675, 0.35f);
        emit(out, VisualParticle.SMALL_FLAME, top.add(side.scale(x)), UP.scale(0.015), f.color(), 0.35f);
        for (int s : new int[]{-1, 1}) {
            Vec3 brace = f.origin().add(side.scale(s * 0.22)).add(0, -0.15, 0);
            line(out, brace, brace.add(0, 0.12, 0), 3, f.color(), 0.48f);
        }
    }

    /**
     * Draws only on ages 0, 2, 4 and 6. The radius is 0.12 plus sqrt(progress) times the radius
     * clamped to [0.7, 2.0]. The eight rays squash vertically by 0.75 and tilt ±0.25 along forward
     * in turn. Each ray starts at 55% of r.
     */
    private static void payload(VisualFrame f, VisualEmitter out) {
        if (f.age() > 7 || f.age() % 2 != 0) return;
        Vec3 side = side(f), dir = forward(f);
        double r = 0.12 + Math.sqrt(f.progress()) * Math.min(2.0, Math.max(0.7, f.radius()));
        for (int i = 0; i < 8; i++) {
            double a = Math.PI * 2 * i / 8.0 + 0.39269908169872414;
            Vec3 basis = side.scale(Math.cos(a)).add(UP.scale(Math.sin(a) * 0.75)).add(dir.scale((i % 2 == 0 ? 1 : -1) * 0.25));
            Vec3 inner = f.origin().add(basis.scale(r * 0.55)), outer = f.origin().add(basis.scale(r));
            line(out, inner, outer, 4, i % 2 == 0 ? f.color() : 0xFFF0D7, 0.58f);
        }
        if (f.age() == 0) emit(out, VisualParticle.POOF, f.origin(), UP.scale(0.025), f.color(), 0.4f);
    }

    /**
     * Returns the horizontal unit vector from the destination toward the origin. If the horizontal
     * distance is under 1e-4 (squared under 1e-8), normalising would be unstable, so it falls back
     * to the seed's phase angle. This keeps each seed on a fixed heading.
     */
    private static Vec3 forward(VisualFrame f) {
        Vec3 raw = f.origin().subtract(f.destination());
        raw = new Vec3(raw.x, 0, raw.z);
        if (raw.lengthSqr() < 1.0E-8) return new Vec3(Math.cos(phase(f)), 0, Math.sin(phase(f)));
        return raw.normalize();
    }

    /**
     * Turns forward 90° about the vertical, mapping (x, z) to (-z, x), so the result is also a
     * horizontal unit vector.
     */
    private static Vec3 side(VisualFrame f) {
        Vec3 dir = forward(f);
        return new Vec3(-dir.z, 0, dir.x);
    }

    /**
     * Maps the low 16 bits of the seed onto [0, 2pi) in 65536 steps. For example, seed 16384 gives
     * pi/2.
     */
    private static double phase(VisualFrame f) {
        return (f.seed() & 0xFFFFL) * (Math.PI * 2.0 / 65536.0);
    }

    /**
     * Spaces `count` dust points evenly from a to b, including both ends. With a count of 1 only a
     * is emitted, because of the max guard, and a count of 0 or less emits nothing.
     */
    private static void line(VisualEmitter out, Vec3 a, Vec3 b, int count, int color, float scale) {
        for (int i = 0; i < count; i++) emit(out, VisualParticle.DUST_FADE, a.lerp(b, i / (double) Math.max(1, count - 1)), Vec3.ZERO, color, scale);
    }

    /**
     * Sends every particle in this class through this single call to the emitter.
     */
    private static void emit(VisualEmitter out, VisualParticle particle, Vec3 pos, Vec3 vel, int color, float scale) {
        out.emit(particle, pos, vel, color, scale);
    }
}
