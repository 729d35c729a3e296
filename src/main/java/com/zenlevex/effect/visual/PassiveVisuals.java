/*
 * Draws per-tick particle shapes for the passive and support styles of a VisualFrame and sends
 * each particle to a VisualEmitter. render picks one shape routine from the frame's style. It
 * returns false for any style it does not draw, so a caller can try another renderer. Each routine
 * places points relative to the frame's feet, origin and destination and animates them with
 * progress and age. Shared helpers supply either a horizontal forward/side basis or a direction
 * with a perpendicular side vector. Most routines draw only on even ages, and several add a
 * one-off burst on the first or last age.
 */
package com.zenlevex.effect.visual;

import net.minecraft.world.phys.Vec3;

public final class PassiveVisuals {
    private PassiveVisuals() {
    }

    /**
     * Returns true once a shape routine has run and false from the default branch, which lets
     * PerkVisuals.render fall through to its next renderer.
     */
    public static boolean render(VisualFrame f, VisualEmitter out) {
        switch (f.style()) {
            case REASSURANCE -> stitches(f, out);
            case LIGHTWEIGHT -> ankleComets(f, out);
            case KEEP_GOING -> repairRibs(f, out);
            case AIR_ASSAULT -> brakeFeathers(f, out);
            case EDDY_CURRENT -> waterWake(f, out);
            case SHOOT_TO_LOOT -> pickupReturn(f, out);
            case PERPETUAL_MOTION -> stepArrows(f, out);
            case TUNNEL_VISION -> focusBrackets(f, out);
            case HIP_FIRE_GRIP -> launchFletching(f, out);
            case EYE_OF_THE_STORM -> segmentedGuard(f, out);
            case UNDER_PRESSURE -> breathIntake(f, out);
            case UNRELENTING -> threeGrains(f, out);
            case HEAL_CLIP -> healingBraid(f, out);
            case REPULSOR_BRACE -> shieldShards(f, out);
            case TURNABOUT -> counterClamps(f, out);
            case HEAL -> healingTwinkles(f, out);
            case SHIELD -> shieldDiamond(f, out);
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void stitches(VisualFrame f, VisualEmitter out) {
        // Drawing only on even ages halves the emission rate; age 0 is even, so the first-age
        // burst below still fires.
        if (f.age() % 2 != 0) return;
        Basis b = basis(f);
        double p = f.progress();
        for (int side : new int[]{-1, 1}) {
            Vec3 base = f.feet().add(b.side.scale(side * 0.33)).add(b.forward.scale(0.16));
            for (int i = 0; i < 4; i++) {
                // Each stitch column climbs with progress: at progress 0.5 the lowest point sits
                // 0.25 + 0.30 = 0.55 above the feet, with the four points 0.055 apart.
                double y = 0.25 + p * 0.60 + i * 0.055;
                // sin(i·π/2) is 0, 1, 0, -1 for i = 0..3, so the points zigzag sideways by 0.075,
                // mirrored on each side.
                Vec3 swing = b.side.scale(side * Math.sin(i * Math.PI * 0.5) * 0.075);
                dust(out, f, base.add(swing).add(0, y, 0), 0.52F);
            }
            if (f.age() == 0) out.emit(VisualParticle.WAX_ON, base.add(0, 0.35, 0), new Vec3(0, 0.01, 0), f.color(), 0.45F);
        }
    }

    private static void ankleComets(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Basis b = basis(f);
        for (int side : new int[]{-1, 1}) {
            for (int i = 0; i < 5; i++) {
                // trail runs from 0 to 1 over the five points, so later points sit further back
                // and slightly wider, and shrink from size 0.60 to 0.36.
                double trail = i / 4.0;
                // The whole comet slides backward by 0.75 over the lifetime and arcs up by 0.06 in
                // the middle of its trail.
                Vec3 point = f.feet()
                        .add(b.side.scale(side * (0.20 + trail * 0.06)))
                        .add(b.forward.scale(0.40 - f.progress() * 0.75 - trail * 0.25))
                        .add(0, 0.12 + Math.sin(trail * Math.PI) * 0.06, 0);
                out.emit(VisualParticle.DUST_FADE, point, b.forward.scale(-0.025), f.color(), 0.60F - i * 0.06F);
            }
        }
    }

    private static void repairRibs(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Basis b = basis(f);
        // rung counts the revealed rows. Progress 0.6 gives (int) 2.4 = 2, so rows 0..2 draw, and
        // min caps the value at 3 when progress reaches 1.
        int rung = Math.min(3, (int) (f.progress() * 4.0));
        for (int row = 0; row <= rung; row++) {
            double y = 0.28 + row * 0.16;
            for (int side : new int[]{-1, 1}) {
                for (int i = 0; i < 4; i++) {
                    double t = i / 3.0;
                    Vec3 point = f.feet()
                            .add(b.side.scale(side * (0.38 - t * 0.15)))
                            .add(b.forward.scale(0.18 + t * 0.10))
                            .add(0, y + t * 0.05, 0);
                    // Only the newest row uses the frame color at size 0.64; earlier rows use a
                    // fixed muted color at size 0.40.
                    out.emit(VisualParticle.DUST_FADE, point, new Vec3(0, 0.004, 0),
                            row == rung ? f.color() : 0xB5AD94, row == rung ? 0.64F : 0.40F);
                }
            }
        }
    }

    private static void brakeFeathers(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) {
            return;
        }

        Basis b = basis(f);
        // The tier is clamped to 1..3, which gives 3 to 5 feathers.
        int feathers = 2 + Math.clamp(f.tier(), 1, 3);
        double p = f.progress();

        for (int i = 0; i < feathers; i++) {
            // lane centres the feathers on the feet. With 4 feathers the offsets are -0.36, -0.12,
            // 0.12 and 0.36, and outer feathers are also set further back.
            double lane = (i - (feathers - 1) * 0.5) * 0.24;
            // The root height follows sin(p·π), rising to 0.18 extra at mid-progress and falling
            // back by the end.
            Vec3 root = f.feet()
                    .add(b.side.scale(lane))
                    .add(b.forward.scale(-0.14 - Math.abs(lane) * 0.08))
                    .add(0, 0.12 + Math.sin(p * Math.PI) * 0.18, 0);

            for (int rib = 0; rib < 4; rib++) {
                Vec3 shaft = root.add(b.forward.scale(rib * 0.065)).add(0, rib * 0.025, 0);
                dust(out, f, shaft, 0.52F);

                // Rib 0 is the bare quill; each later rib gets two barbs swept back, one to each
                // side.
                if (rib > 0) {
                    dust(out, f, shaft.add(b.side.scale(0.055)).add(b.forward.scale(-0.05)), 0.38F);
                    dust(out, f, shaft.add(b.side.scale(-0.055)).add(b.forward.scale(-0.05)), 0.38F);
                }
            }
        }

        // Two clouds drift outward, one per side, on the first age only.
        if (f.age() == 0) {
            out.emit(
                    VisualParticle.CLOUD,
                    f.feet().add(b.side.scale(0.36)),
                    new Vec3(0.020, 0.008, 0),
                    f.color(),
                    0.35F
            );
            out.emit(
                    VisualParticle.CLOUD,
                    f.feet().add(b.side.scale(-0.36)),
                    new Vec3(-0.020, 0.008, 0),
                    f.color(),
                    0.35F
            );
        }
    }

    /**
     * This routine has no age throttle and draws on every age.
     */
    private static void waterWake(VisualFrame f, VisualEmitter out) {
        Basis b = basis(f);
        double p = f.progress();
        for (int strand = 0; strand < 2; strand++) {
            for (int i = 0; i < 5; i++) {
                double t = i / 4.0;
                // The two strands are half a turn apart. The angle advances 1.5 turns over the
                // lifetime and half a turn along each strand, offset by the seed phase.
                double angle = phase(f) + p * Math.PI * 2.0 * 1.5 + strand * Math.PI + t * Math.PI;
                Vec3 point = f.feet()
                        .add(b.forward.scale(-0.10 - t * 0.70))
                        .add(b.side.scale(Math.cos(angle) * 0.25))
                        .add(0, 0.25 + Math.sin(angle) * 0.18, 0);
                // The leading point of each strand is a splash; the rest are dust.
                out.emit(i == 0 ? VisualParticle.SPLASH : VisualParticle.DUST_FADE, point, b.forward.scale(-0.035).add(0, 0.008, 0), f.color(), 0.48F);
            }
        }
    }


    private static void pickupReturn(VisualFrame f, VisualEmitter out) {
        // The trail runs from the destination back to a point 0.20 below the origin.
        Vec3 from = f.destination();
        Vec3 to = f.origin().add(0, -0.20, 0);
        Vec3 direction = safeDirection(to.subtract(from));
        Vec3 side = safeSide(direction);
        // An ease-out curve, head = 1 - (1 - p)²: progress 0.5 puts the head at 0.75 of the path.
        double head = 1.0 - Math.pow(1.0 - f.progress(), 2.0);

        for (int i = 0; i < 8; i++) {
            // Eight points trail 0.035 behind one another and shrink as they go. The clamp stacks
            // lagging points at the start early in the lifetime.
            double t = Math.max(0.0, head - i * 0.035);
            // The sin term lifts the path into an arc that peaks 0.22 high halfway along.
            Vec3 point = from.lerp(to, t).add(0, Math.sin(t * Math.PI) * 0.22, 0);
            out.emit(VisualParticle.DUST_FADE, point, direction.scale(0.020), f.color(), 0.62F - i * 0.045F);
        }

        Vec3 tip = from.lerp(to, head).add(0, Math.sin(head * Math.PI) * 0.22, 0);
        // Two dust points set back from the tip, one on each side, form an arrowhead.
        for (int side2 : new int[]{-1, 1}) {
            dust(out, f, tip.add(side.scale(side2 * 0.10)).subtract(direction.scale(0.10)), 0.42F);
        }
        // The arrival burst fires only when age equals lifetime - 1.
        if (f.age() == f.lifetime() - 1) out.emit(VisualParticle.ENCHANT, to, Vec3.ZERO, f.color(), 0.40F);
    }

    private static void stepArrows(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Basis b = basis(f);
        for (int step = 0; step < 3; step++) {
            // Three chevrons step upward like stairs, and all of them slide 0.18 forward and 0.12
            // up over the lifetime.
            Vec3 tip = f.feet().add(b.forward.scale(0.12 + step * 0.20 + f.progress() * 0.18))
                    .add(0, 0.06 + step * 0.13 + f.progress() * 0.12, 0);
            for (int side : new int[]{-1, 1}) {
                for (int i = 0; i < 4; i++) {
                    double t = i / 3.0;
                    // Each chevron arm runs from the tip backward and outward as t goes from 0 to
                    // 1.
                    dust(out, f, tip.add(b.side.scale(side * 0.13 * t)).subtract(b.forward.scale(0.16 * t)), 0.48F);
                }
            }
        }
    }

    private static void focusBrackets(VisualFrame f, VisualEmitter out) {
        // Nothing is drawn on odd ages or after 80% of the lifetime.
        if (f.age() % 2 != 0 || f.progress() > 0.80) return;
        Basis b = basis(f);
        // spread narrows from 0.54 at progress 0 to 0.39 at progress 0.5, then holds there.
        double spread = 0.54 - Math.min(1.0, f.progress() * 2.0) * 0.15;
        Vec3 center = f.feet().add(b.forward.scale(0.42)).add(0, 0.75, 0);
        for (int side : new int[]{-1, 1}) {
            for (int i = 0; i < 5; i++) {
                // Each bracket's vertical bar has five points 0.08 apart, centred on center.
                dust(out, f, center.add(b.side.scale(side * spread)).add(0, -0.16 + i * 0.08, 0), 0.40F);
            }
            for (int y : new int[]{-1, 1}) {
                for (int i = 1; i <= 2; i++) {
                    // The top and bottom serifs step inward by 0.07 and 0.14 from the bar.
                    dust(out, f, center.add(b.side.scale(side * (spread - i * 0.07))).add(0, y * 0.16, 0), 0.40F);
                }
            }
        }
    }

    private static void launchFletching(VisualFrame f, VisualEmitter out) {
        Vec3 direction = safeDirection(f.destination().subtract(f.origin()));
        Vec3 side = safeSide(direction);
        // up completes a frame perpendicular to the direction, so the fins can be placed around
        // the shaft.
        Vec3 up = direction.cross(side).normalize();
        // The hub travels from 0.60 to 2.30 along the direction over the lifetime.
        Vec3 hub = f.origin().add(direction.scale(0.60 + f.progress() * 1.70));
        for (int fin = 0; fin < 3; fin++) {
            // The three fins are spaced 120° apart.
            double angle = fin * Math.PI * 2.0 / 3.0;
            Vec3 radial = side.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
            for (int i = 0; i < 5; i++) {
                double t = i / 4.0;
                // Each fin slants 0.30 back and 0.16 out from the hub.
                Vec3 point = hub.subtract(direction.scale(t * 0.30)).add(radial.scale(t * 0.16));
                out.emit(VisualParticle.DUST_FADE, point, direction.scale(0.035), f.color(), 0.46F);
            }
        }
        if (f.age() == 0) out.emit(VisualParticle.CRIT, hub, direction.scale(0.08), f.color(), 0.50F);
    }

    private static void segmentedGuard(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Basis b = basis(f);
        Vec3 center = f.feet().add(b.forward.scale(0.43)).add(0, 0.78, 0);
        for (int panel = -1; panel <= 1; panel++) {
            // The side panels sit 0.08 behind the middle one, so the three triangles curve around
            // the body.
            double z = Math.abs(panel) * -0.08;
            Vec3 top = center.add(b.side.scale(panel * 0.28)).add(b.forward.scale(z)).add(0, 0.22, 0);
            Vec3 left = center.add(b.side.scale(panel * 0.28 - 0.12)).add(b.forward.scale(z)).add(0, -0.06, 0);
            Vec3 right = center.add(b.side.scale(panel * 0.28 + 0.12)).add(b.forward.scale(z)).add(0, -0.06, 0);
            // Each panel is a triangle: a top apex plus two base corners 0.12 to either side.
            segment(out, f, top, left, 4, 0.53F);
            segment(out, f, left, right, 3, 0.43F);
            segment(out, f, right, top, 4, 0.53F);
        }
    }

    private static void breathIntake(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Basis b = basis(f);
        double p = f.progress();
        for (int side : new int[]{-1, 1}) {
            for (int i = 0; i < 3; i++) {
                // The three points on each side lag by 0.10 of progress each. Clamping holds the
                // lagging ones at the start until their turn comes.
                double t = Math.clamp(p - i * 0.10, 0.0, 1.0);
                // Each point moves inward from 0.60 to 0.24 off centre and rises from 0.35 to
                // 0.93.
                Vec3 point = f.feet().add(b.side.scale(side * (0.60 - t * 0.36))).add(b.forward.scale(0.12)).add(0, 0.35 + t * 0.58, 0);
                out.emit(VisualParticle.BUBBLE, point, new Vec3(0, 0.015, 0), f.color(), 0.50F);
                dust(out, f, point.add(b.side.scale(side * 0.035)), 0.33F);
            }
        }
    }

    private static void threeGrains(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Basis b = basis(f);
        double p = f.progress();
        for (int grain = -1; grain <= 1; grain++) {
            // The grains converge as their side offset shrinks to 55% and they rise 0.40 over the
            // lifetime; the outer grains sit 0.06 higher.
            Vec3 hub = f.feet().add(b.side.scale(grain * 0.26 * (1.0 - p * 0.45))).add(b.forward.scale(0.30)).add(0, 0.28 + p * 0.40 + Math.abs(grain) * 0.06, 0);
            for (int i = 0; i < 4; i++) {
                double angle = i * Math.PI * 0.5;
                // Four points at right angles form a small diamond that is taller (0.10) than it
                // is wide (0.06).
                dust(out, f, hub.add(b.side.scale(Math.cos(angle) * 0.06)).add(0, Math.sin(angle) * 0.10, 0), 0.48F);
            }
            if (f.age() == 0) out.emit(VisualParticle.ASH, hub, new Vec3(0, 0.02, 0), f.color(), 0.35F);
        }
    }

    private static void healingBraid(VisualFrame f, VisualEmitter out) {
        // The braid flows from the destination to the origin, with both ends lowered slightly.
        Vec3 from = f.destination().add(0, -0.10, 0);
        Vec3 to = f.origin().add(0, -0.12, 0);
        Vec3 direction = safeDirection(to.subtract(from));
        Vec3 side = safeSide(direction);
        double head = f.progress();
        // Tier 1..3 gives 12 to 16 divisions, so 13 to 17 sample positions including both ends.
        int samples = 10 + Math.clamp(f.tier(), 1, 3) * 2;

        for (int sample = 0; sample <= samples; sample++) {
            double t = sample / (double) samples;
            // Only samples inside the window [head - 0.35, head] draw, so a segment moves along
            // the path. At head 0.5 with 12 divisions, that is samples 2..6.
            if (t > head || t < head - 0.35) continue;
            Vec3 mid = from.lerp(to, t).add(0, Math.sin(t * Math.PI) * 0.15, 0);
            for (int strand : new int[]{-1, 1}) {
                // sin(4πt) makes the two mirrored strands cross along the path. One strand uses
                // the frame color and the other a fixed pale color.
                Vec3 point = mid.add(side.scale(strand * Math.sin(t * Math.PI * 2.0 * 2.0) * 0.065));
                out.emit(VisualParticle.DUST_FADE, point, direction.scale(0.015), strand == 1 ? f.color() : 0xD9F1D4, 0.45F);
            }
        }
        // Near arrival, on even ages, a small cross is drawn at the end point; its centre is
        // emitted twice.
        if (head > 0.80 && f.age() % 2 == 0) {
            for (int i = -1; i <= 1; i++) {
                dust(out, f, to.add(side.scale(i * 0.07)), 0.48F);
                dust(out, f, to.add(0, i * 0.07, 0), 0.48F);
            }
        }
    }

    private static void shieldShards(VisualFrame f, VisualEmitter out) {
        // Tier 1..3 gives 6 to 8 shards.
        int shards = 5 + Math.clamp(f.tier(), 1, 3);
        double p = f.progress();
        // The radius grows linearly from 0.30 to the frame radius clamped to 0.40..4.0. For
        // example, radius 2 at p 0.5 gives 0.30 + 1.70 · 0.5 = 1.15.
        double radius = 0.30 + (Math.clamp(f.radius(), 0.40, 4.0) - 0.30) * p;
        for (int i = 0; i < shards; i++) {
            // The shards are evenly spaced and rotated by the seed phase, so different seeds start
            // at different angles.
            double angle = phase(f) + i * Math.PI * 2.0 / shards;
            Vec3 outward = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            Vec3 tangent = new Vec3(-outward.z, 0, outward.x);
            // The height falls from 0.65 as p² grows and is floored at 0.08, which it reaches at
            // about p = 0.97.
            Vec3 hub = f.feet().add(outward.scale(radius)).add(0, Math.max(0.08, 0.65 - p * p * 0.60), 0);
            Vec3 tip = hub.add(outward.scale(0.11)).add(0, 0.12, 0);
            Vec3 a = hub.add(tangent.scale(0.07));
            Vec3 c = hub.add(tangent.scale(-0.07));
            out.emit(VisualParticle.DUST_FADE, tip, outward.scale(0.025), f.color(), 0.54F);
            out.emit(VisualParticle.DUST_FADE, a, outward.scale(0.025), f.color(), 0.40F);
            out.emit(VisualParticle.DUST_FADE, c, outward.scale(0.025), f.color(), 0.40F);
            if (f.age() == 0) out.emit(VisualParticle.END_ROD, hub, outward.scale(0.06), f.color(), 0.35F);
        }
    }

    private static void counterClamps(VisualFrame f, VisualEmitter out) {
        Basis b = basis(f);
        double p = f.progress();
        // The jaws close from 0.50 to about 0.185 at p 0.45, then reopen from 0.18 to 0.565 at p
        // 1. Meanwhile the centre pushes forward by up to 0.385.
        double spread = p < 0.45 ? 0.50 - p * 0.70 : 0.18 + (p - 0.45) * 0.70;
        Vec3 center = f.feet().add(b.forward.scale(0.32 + Math.max(0, p - 0.45) * 0.70)).add(0, 0.68, 0);
        for (int side : new int[]{-1, 1}) {
            Vec3 tip = center.add(b.side.scale(side * spread));
            for (int vertical : new int[]{-1, 1}) {
                for (int i = 0; i < 5; i++) {
                    double t = i / 4.0;
                    // Each jaw has two arms from its tip, angled outward and up or down by up to
                    // 0.18 and 0.17.
                    Vec3 point = tip.add(b.side.scale(side * t * 0.18)).add(0, vertical * t * 0.17, 0);
                    out.emit(VisualParticle.DUST_FADE, point, b.forward.scale(0.015), f.color(), 0.54F);
                }
            }
        }
    }

    private static void healingTwinkles(VisualFrame f, VisualEmitter out) {
        // Draws only on every third age.
        if (f.age() % 3 != 0) return;
        Basis b = basis(f);
        for (int i = 0; i < 3; i++) {
            // Three hubs sit 0.25 apart side to side and rise 0.45 over the lifetime.
            Vec3 hub = f.feet().add(b.side.scale((i - 1) * 0.25)).add(0, 0.30 + f.progress() * 0.45, 0);
            dust(out, f, hub.add(0, -0.06, 0), 0.42F);
            dust(out, f, hub.add(0, 0.06, 0), 0.42F);
            dust(out, f, hub.add(b.side.scale(0.06)), 0.42F);
            dust(out, f, hub.add(b.side.scale(-0.06)), 0.42F);
        }
    }

    private static void shieldDiamond(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Basis b = basis(f);
        Vec3 center = f.feet().add(b.forward.scale(0.34)).add(0, 0.60, 0);
        // The diamond widens by up to 0.08 at mid-lifetime and narrows back.
        double spread = 0.19 + Math.sin(f.progress() * Math.PI) * 0.08;
        Vec3 top = center.add(0, 0.30, 0);
        Vec3 left = center.add(b.side.scale(-spread));
        Vec3 bottom = center.add(0, -0.30, 0);
        Vec3 right = center.add(b.side.scale(spread));
        // Each of the four edges has 5 points, so each corner is emitted twice.
        segment(out, f, top, left, 5, 0.50F);
        segment(out, f, left, bottom, 5, 0.50F);
        segment(out, f, bottom, right, 5, 0.50F);
        segment(out, f, right, top, 5, 0.50F);
    }

    private static void segment(VisualEmitter out, VisualFrame f, Vec3 from, Vec3 to, int points, float size) {
        // The max(1, points - 1) divisor places a single point at from rather than dividing by
        // zero. For two or more points, both ends are included.
        for (int i = 0; i < points; i++)
            dust(out, f, from.lerp(to, i / (double) Math.max(1, points - 1)), size);
    }

    private static void dust(VisualEmitter out, VisualFrame f, Vec3 point, float size) {
        // Every dust particle drifts slightly upward.
        out.emit(VisualParticle.DUST_FADE, point, new Vec3(0, 0.003, 0), f.color(), size);
    }

    private static double phase(VisualFrame f) {
        // Bits 8..17 of the seed give 0..1023, which maps to an angle in [0, 2π) in 1024 steps;
        // the same seed always gives the same phase.
        return (f.seed() >>> 8 & 1023L) / 1024.0 * Math.PI * 2.0;
    }

    private static Basis basis(VisualFrame f) {
        // forward is flattened to the horizontal plane, so shapes stay upright whatever the
        // vertical aim.
        Vec3 delta = f.destination().subtract(f.origin());
        Vec3 forward = new Vec3(delta.x, 0, delta.z);
        // When the destination is at or almost straight above or below the origin, the seed phase
        // angle supplies the heading instead.
        if (forward.lengthSqr() < 0.00000001) {
            forward = new Vec3(Math.cos(phase(f)), 0, Math.sin(phase(f)));
        } else {
            forward = forward.normalize();
        }
        // side is forward rotated 90° in the horizontal plane.
        return new Basis(forward, new Vec3(-forward.z, 0, forward.x));
    }

    private static Vec3 safeDirection(Vec3 direction) {
        // A near-zero direction falls back to +Z so that callers always get a unit vector.
        return direction.lengthSqr() < 0.00000001 ? new Vec3(0, 0, 1) : direction.normalize();
    }

    private static Vec3 safeSide(Vec3 direction) {
        // Crossing a nearly vertical direction with +Y would give a near-zero vector, so +X is
        // used in that case.
        Vec3 side = direction.cross(Math.abs(direction.y) > 0.90 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0));
        return side.lengthSqr() < 0.00000001 ? new Vec3(1, 0, 0) : side.normalize();
    }

    /**
     * A horizontal unit forward vector paired with its perpendicular horizontal side vector.
     */
    private record Basis(Vec3 forward, Vec3 side) {
    }
}
