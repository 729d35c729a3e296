/*
 * Turns one VisualFrame into particle calls on a VisualEmitter for a set of elemental condition
 * styles. render picks one pattern method by style. Each pattern derives its geometry from the
 * frame's age, lifetime, origin, destination, size, tier and seed, using helpers that clamp those
 * values. Points go out through line and emit. Nothing is stored between calls, and the seeded
 * noise is deterministic, so the same frame always yields the same emissions. Many patterns draw
 * only on ages divisible by 2, 3 or 4. Several add a one-shot accent at age 0, which always passes
 * those checks.
 */
package com.zenlevex.effect.visual;

import net.minecraft.world.phys.Vec3;

/** Stateless indications for elemental conditions. */
public final class ElementalVisuals {
    private ElementalVisuals() {}

    /**
     * Returns true when the style has a pattern here and false for any other style, so a caller
     * can tell whether anything was drawn. JOLT and ARC share the forked bolt.
     */
    public static boolean render(VisualFrame f, VisualEmitter out) {
        switch (f.style()) {
            case SCORCH -> ignition(f, out);
            case SCORCH_TICK -> scorchTick(f, out);
            case CHILL -> frostFacets(f, out);
            case RIME -> ankleLattice(f, out);
            case JOLT, ARC -> forkedBolt(f, out);
            case SPARK -> skippingSpark(f, out);
            case VOLTSHOT_PRIME -> capacitor(f, out);
            case VOLTSHOT -> discharge(f, out);
            case VOLATILE -> voidShards(f, out);
            case BLEED -> woundSlits(f, out);
            case BLEED_TICK -> bloodTick(f, out);
            case BLIGHT -> blightKnots(f, out);
            case BLIGHT_TICK -> blightTick(f, out);
            case DRAIN -> siphon(f, out);
            case SOLAR_FLARE -> solarRays(f, out);
            case INCANDESCENT -> emberSpread(f, out);
            case HEADSTONE_FIELD -> frostFracture(f, out);
            case HEADSTONE -> icePikes(f, out);
            case CHILL_CLIP -> closingClamps(f, out);
            case DESTABILIZING_MARK -> markedPlates(f, out);
            case DESTABILIZING_ROUNDS -> collapsingMark(f, out);
            case SLICE -> severRibbon(f, out);
            case HATCHLING_LAUNCH -> hatchingPods(f, out);
            case HATCHLING -> threadStrike(f, out);
            default -> { return false; }
        }
        return true;
    }

    private static void ignition(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        double p = progress(f), width = width(f) * 0.65;
        Vec3 feet = feet(f);
        // There are 2 plus tier tongues, so 3 to 5. Successive tongues step 2.399963 radians
        // around, plus a seeded jitter of up to 0.35 radians, which keeps them from stacking on
        // one side.
        for (int tongue = 0; tongue < 2 + tier(f); tongue++) {
            double angle = tongue * 2.399963 + noise(f.seed(), tongue) * 0.35;
            for (int i = 0; i < 3; i++) {
                // Each particle climbs with progress and wraps at 1, offset per tongue and per
                // index so they restart at different moments. For example, p 0.5, tongue 1, i 2
                // gives (0.5+0.19+0.26)%1 = 0.95 of 85% of the height.
                double rise = ((p + tongue * 0.19 + i * 0.13) % 1.0) * height(f) * 0.85;
                double bend = Math.sin(rise * 4.0 + tongue) * 0.10;
                Vec3 at = feet.add(Math.cos(angle) * (width + bend), rise + 0.12, Math.sin(angle) * (width + bend));
                // The top particle of each tongue is a flame and the lower two are fading dust,
                // with the base one in the deeper colour. Upward speed grows from 0.025 toward
                // 0.04 as progress reaches 1.
                emit(out, i == 2 ? VisualParticle.SMALL_FLAME : VisualParticle.DUST_FADE, at,
                        new Vec3(0, 0.025 + p * 0.015, 0), i == 0 ? 0xFF4D1B : 0xFFB347, 0.55F);
            }
        }
        if (f.age() == 0) emit(out, VisualParticle.SPARK, f.origin(), Vec3.ZERO, 0xFFF0A0, 0.5F);
    }

    private static void scorchTick(VisualFrame f, VisualEmitter out) {
        // Only ages 0 and 1 emit, giving a short puff per damage tick.
        if (f.age() > 1) return;
        for (int i = 0; i < 2; i++) {
            // The seeded angle puts each flame at a different point on a 0.22 ring. The second
            // flame sits 0.18 above the first.
            double a = noise(f.seed(), i) * Math.PI * 2.0;
            emit(out, VisualParticle.SMALL_FLAME, f.origin().add(Math.cos(a) * 0.22, -0.20 + i * 0.18, Math.sin(a) * 0.22),
                    new Vec3(0, 0.025, 0), 0xFF8E36, 0.45F);
        }
    }

    private static void frostFacets(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) return;
        // The gap between body and facets narrows from 0.40 at the start toward 0.25 at full
        // progress.
        double opening = 0.25 + 0.15 * (1.0 - progress(f));
        Vec3 feet = feet(f).add(0, height(f) * 0.28, 0);
        // There are 3 plus tier facets, evenly spaced around the body. Each facet is two 2-sample
        // lines forming a peak. The peak leans 0.12 outward and sinks to 70% of its height as
        // progress reaches 1.
        for (int i = 0; i < 3 + tier(f); i++) {
            double a = i * Math.PI * 2.0 / (3 + tier(f));
            Vec3 radial = horizontal(a), side = horizontal(a + Math.PI * 0.5);
            Vec3 base = feet.add(radial.scale(width(f) * 0.65 + opening));
            Vec3 top = base.add(radial.scale(0.12)).add(0, 0.45 * (1.0 - progress(f) * 0.3), 0);
            line(out, VisualParticle.DUST_FADE, base.add(side.scale(-0.13)), top, 2, 0x9BEFFF, 0.55F);
            line(out, VisualParticle.DUST_FADE, top, base.add(side.scale(0.13)), 2, 0xDDFDFF, 0.4F);
        }
    }

    private static void ankleLattice(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) return;
        Vec3 low = feet(f).add(0, 0.12, 0);
        // This is the half-size of the square lattice. Because width is clamped to 0.3–3.0, span
        // stays between 0.46 and 2.62.
        double span = width(f) * 0.8 + 0.22;
        // Two layers 0.23 apart rise together by up to 0.10. For each side sign, one line runs
        // along x and one along z, so each layer draws all four edges of a square.
        for (int layer = 0; layer < 2; layer++) {
            double y = layer * 0.23 + progress(f) * 0.10;
            for (int side = -1; side <= 1; side += 2) {
                line(out, VisualParticle.DUST_FADE, low.add(-span, y, side * span), low.add(span, y, side * span), 3, 0xBDEAFF, 0.45F);
                line(out, VisualParticle.DUST_FADE, low.add(side * span, y, -span), low.add(side * span, y, span), 3, 0xDEF7FF, 0.4F);
            }
        }
        if (f.age() == 0) emit(out, VisualParticle.SNOWFLAKE, low.add(0, 0.5, 0), new Vec3(0, -0.018, 0), 0xFFFFFF, 0.5F);
    }

    private static void forkedBolt(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Vec3 from = f.origin(), to = f.destination();
        Vec3 side = side(from, to);
        // This axis is perpendicular to both side and the bolt direction, so the jitter below can
        // push the bolt in two directions across its path.
        Vec3 up = side.cross(to.subtract(from).normalize());
        for (int i = 0; i <= 14; i++) {
            double t = i / 14.0;
            double taper = Math.sin(t * Math.PI);
            // The taper sin(t·π) is zero at both ends, so the bolt meets origin and destination
            // exactly and bulges mid-way by up to ±0.35 sideways and ±0.25 on the second axis. The
            // two axes use seed+age versus seed−age and index offsets 0 versus 40, so they differ
            // from each other and the shape changes on every drawn tick.
            Vec3 at = from.lerp(to, t).add(side.scale((noise(f.seed() + f.age(), i) - 0.5) * 0.70 * taper))
                    .add(up.scale((noise(f.seed() - f.age(), i + 40) - 0.5) * 0.50 * taper));
            emit(out, VisualParticle.DUST_FADE, at, Vec3.ZERO, i % 3 == 0 ? 0xF4FFFF : 0x7DDFFF, 0.5F);
            // Branches fork at points 5 and 10 toward opposite sides, reaching 0.55 out and 0.25
            // up.
            if (i == 5 || i == 10) {
                Vec3 branch = at.add(side.scale((i == 5 ? 1 : -1) * 0.55)).add(0, 0.25, 0);
                line(out, VisualParticle.DUST_FADE, at, branch, 3, 0xA0EFFF, 0.35F);
            }
        }
        if (f.age() == 0) emit(out, VisualParticle.SPARK, to, Vec3.ZERO, 0xE4FFFF, 0.6F);
    }

    private static void skippingSpark(VisualFrame f, VisualEmitter out) {
        // This pattern has no tick gating, so it draws every age.
        double p = progress(f);
        Vec3 side = side(f.origin(), f.destination());
        // A head spark is followed by five dust points, each 0.045 further back in progress.
        // Clamping to 0 piles the early trail onto the origin.
        for (int i = 0; i < 6; i++) {
            double t = Math.clamp(p - i * 0.045, 0, 1);
            // The wobble sin(8πt)·sin(πt)·0.18 makes four full side-to-side swings that fade to
            // nothing at both ends.
            Vec3 at = f.origin().lerp(f.destination(), t).add(side.scale(Math.sin(t * Math.PI * 8.0) * Math.sin(t * Math.PI) * 0.18));
            emit(out, i == 0 ? VisualParticle.SPARK : VisualParticle.DUST_FADE, at, Vec3.ZERO, 0xB6F4FF, i == 0 ? 0.6F : 0.32F);
        }
    }

    private static void capacitor(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) return;
        // The centre sits 48% of the clamped height above the feet. Three prongs stand at 120°
        // steps, offset by 0.3 radians.
        Vec3 center = feet(f).add(0, height(f) * 0.48, 0);
        for (int i = 0; i < 3; i++) {
            Vec3 radial = horizontal(i * Math.PI * 2.0 / 3.0 + 0.3);
            // Prongs grow from 0.18 to 0.48 tall as the charge progresses. The tip sparks drift
            // outward along their radial.
            Vec3 base = center.add(radial.scale(0.34)), tip = base.add(0, 0.18 + progress(f) * 0.30, 0);
            line(out, VisualParticle.DUST_FADE, base, tip, 3, 0x7CA8FF, 0.45F);
            emit(out, VisualParticle.SPARK, tip, radial.scale(0.012), 0xDAFFFF, 0.5F);
        }
    }

    private static void discharge(VisualFrame f, VisualEmitter out) {
        // Only ages 0, 2 and 4 draw, so the discharge is a brief flash.
        if (f.age() > 4 || f.age() % 2 != 0) return;
        Vec3 side = side(f.origin(), f.destination());
        // Two rails of ten points each run from destination back to origin. They bow apart by up
        // to 0.065 at mid-path and meet at both ends.
        for (int rail = -1; rail <= 1; rail += 2) for (int i = 0; i < 10; i++) {
            double t = i / 9.0;
            Vec3 at = f.destination().lerp(f.origin(), t).add(side.scale(rail * 0.065 * Math.sin(t * Math.PI)));
            emit(out, VisualParticle.DUST_FADE, at, Vec3.ZERO, rail < 0 ? 0xFFFFFF : 0x62CFFF, 0.5F);
        }
        // Three sparks burst outward at 120° from the origin.
        for (int i = 0; i < 3; i++) emit(out, VisualParticle.SPARK, f.origin(), horizontal(i * Math.PI * 2.0 / 3.0).scale(0.055), 0xFFFFFF, 0.55F);
    }

    private static void voidShards(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        double p = progress(f), outer = radius(f);
        // The shard distance shrinks from outer to 0 over the first 35% of progress, then grows
        // back to outer by the end. For example, outer 2 at p 0.175 gives 1.0, and at p 0.675
        // gives (0.325/0.65)·2 = 1.0.
        double radial = p < 0.35 ? outer * (1.0 - p / 0.35) : outer * ((p - 0.35) / 0.65);
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI * 2.0 / 8.0 + 0.25;
            // Even shards tilt upward and odd ones tilt downward before normalising, so the burst
            // is not flat.
            Vec3 direction = new Vec3(Math.cos(a), i % 2 == 0 ? 0.45 : -0.25, Math.sin(a)).normalize();
            Vec3 at = f.origin().add(direction.scale(radial));
            // While the shards collapse, the tail sits outside the head; while they expand, it
            // sits inside. This way each streak trails behind its motion.
            Vec3 tail = at.add(direction.scale(p < 0.35 ? 0.16 : -0.16));
            line(out, VisualParticle.DUST_FADE, tail, at, 2, i % 2 == 0 ? 0xC793FF : 0x6A37A5, 0.55F);
        }
        // Portal particles appear only during the first 40% of progress, during the implosion.
        if (p < 0.4) emit(out, VisualParticle.REVERSE_PORTAL, f.origin(), Vec3.ZERO, 0x7E4CB8, 0.45F);
    }

    private static void woundSlits(VisualFrame f, VisualEmitter out) {
        Vec3 side = side(f.origin(), f.destination());
        // The first three ages draw three diagonal slashes stacked 0.22 apart. After that, even
        // ages drip 1 plus tier drops. Their seeded offsets stay fixed for the frame's seed, and
        // they sink by up to 0.35 with progress.
        if (f.age() < 3) {
            for (int i = 0; i < 3; i++) {
                Vec3 start = f.origin().add(side.scale(-0.32)).add(0, 0.28 - i * 0.22, 0);
                Vec3 end = start.add(side.scale(0.57)).add(0, -0.22, 0);
                line(out, VisualParticle.DUST_FADE, start, end, 4, i % 2 == 0 ? 0xB92E44 : 0x6F142D, 0.4F);
            }
        } else if (f.age() % 2 == 0) {
            for (int i = 0; i < 1 + tier(f); i++) emit(out, VisualParticle.DUST,
                    f.origin().add((noise(f.seed(), i) - 0.5) * 0.4, -0.1 - progress(f) * 0.35, (noise(f.seed(), i + 20) - 0.5) * 0.4),
                    new Vec3(0, -0.025, 0), 0xA5293B, 0.45F);
        }
    }

    private static void bloodTick(VisualFrame f, VisualEmitter out) {
        // Only ages 0 and 1 emit.
        if (f.age() > 1) return;
        emit(out, VisualParticle.DUST, f.origin().add(0.12, -0.25, 0.08), new Vec3(0, -0.035, 0), 0xA72C45, 0.4F);
        emit(out, VisualParticle.DUST, f.origin().add(-0.10, -0.14, -0.06), new Vec3(0, -0.025, 0), 0x771F3E, 0.3F);
    }

    private static void blightKnots(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Vec3 low = feet(f).add(0, 0.12, 0);
        for (int i = 0; i < 12; i++) {
            double t = i / 11.0;
            // floor(t·8) turns the angle in quarter-turn steps, so the twelve points jump between
            // four sides in small groups as they climb 85% of the height. The whole knot rotates
            // by up to 0.6 radians over the effect's life.
            double a = Math.floor(t * 8.0) * Math.PI * 0.5 + progress(f) * 0.6;
            Vec3 at = low.add(Math.cos(a) * (width(f) * 0.6 + 0.10), t * height(f) * 0.85, Math.sin(a) * (width(f) * 0.6 + 0.10));
            emit(out, VisualParticle.DUST_FADE, at, new Vec3(0, 0.006, 0), i % 3 == 0 ? 0x6D8961 : 0x845AAB, 0.55F);
        }
        // A single ash particle marks the first tick.
        if (f.age() == 0) emit(out, VisualParticle.ASH, f.origin(), new Vec3(0, 0.015, 0), 0x605B6B, 0.4F);
    }

    private static void blightTick(VisualFrame f, VisualEmitter out) {
        // Only ages 0 to 2 emit.
        if (f.age() > 2) return;
        // The pair rises from −0.20 toward +0.20 with progress. With lifetime 10, ages 0 to 2 give
        // p 0.1 to 0.3.
        double y = -0.20 + progress(f) * 0.40;
        for (int i = 0; i < 2; i++) emit(out, VisualParticle.DUST_FADE, f.origin().add(i == 0 ? -0.18 : 0.18, y, 0),
                new Vec3(0, 0.008, 0), i == 0 ? 0x8060A0 : 0x6F9065, 0.4F);
    }

    private static void siphon(VisualFrame f, VisualEmitter out) {
        double p = progress(f);
        // up is perpendicular to side and forward, so the braids circle around the beam's axis.
        Vec3 side = side(f.origin(), f.destination()), forward = f.destination().subtract(f.origin()).normalize();
        Vec3 up = side.cross(forward);
        for (int i = 0; i < 4; i++) {
            // Four points trail 0.035 apart in progress, and the stream arcs up to 0.25 high at
            // mid-path. The two braids are half a turn apart and twist twice over the path (4π).
            // Their colour switches once t passes 0.7.
            double t = Math.clamp(p - i * 0.035, 0, 1);
            Vec3 center = f.origin().lerp(f.destination(), t).add(0, Math.sin(t * Math.PI) * 0.25, 0);
            for (int braid = -1; braid <= 1; braid += 2) {
                double angle = t * Math.PI * 4.0 + (braid < 0 ? Math.PI : 0);
                Vec3 at = center.add(side.scale(Math.cos(angle) * 0.10)).add(up.scale(Math.sin(angle) * 0.10));
                emit(out, VisualParticle.DUST_FADE, at, Vec3.ZERO, t < 0.7 ? 0xA35ECC : 0x8BE3BD, 0.42F);
            }
        }
    }

    private static void solarRays(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Vec3 center = feet(f).add(0, 0.15, 0);
        double p = progress(f), radius = radius(f);
        // There are 6 plus tier rays, evenly spaced.
        for (int ray = 0; ray < 6 + tier(f); ray++) {
            Vec3 direction = horizontal(ray * Math.PI * 2.0 / (6 + tier(f)));
            // The ray head grows as sin(p·π/2) times the radius, with a floor of 0.2 so rays are
            // visible at once. Each ray spans from 45% to 100% of the head, and its tip drops from
            // 0.2 above to level as p reaches 1.
            double head = Math.max(0.2, radius * Math.sin(p * Math.PI * 0.5));
            Vec3 end = center.add(direction.scale(head)).add(0, 0.2 * (1.0 - p), 0);
            line(out, VisualParticle.DUST_FADE, center.add(direction.scale(head * 0.45)), end, 3, ray % 2 == 0 ? 0xFFE4A0 : 0xFF9B43, 0.5F);
        }
        if (f.age() == 0) emit(out, VisualParticle.FLAME, f.origin(), new Vec3(0, 0.045, 0), 0xFFDA80, 0.5F);
    }

    private static void emberSpread(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        double p = progress(f);
        // When origin and destination are more than 0.2 apart (0.04 squared), embers travel from
        // destination to origin. Otherwise a five-branch spread grows along the ground out to the
        // radius, each branch curving by up to 0.25 radians.
        if (f.origin().distanceToSqr(f.destination()) > 0.04) {
            Vec3 side = side(f.destination(), f.origin());
            for (int i = 0; i < 7; i++) {
                double t = Math.clamp(p - i * 0.04, 0, 1);
                // Seven points trail 0.04 apart in progress. They weave sideways by up to 0.15 and
                // hang 0.25 low, lifting by up to 0.2 at mid-path.
                Vec3 at = f.destination().lerp(f.origin(), t).add(side.scale(Math.sin(t * 7.0) * 0.15)).add(0, -0.25 + Math.sin(t * Math.PI) * 0.2, 0);
                emit(out, i == 0 ? VisualParticle.SMALL_FLAME : VisualParticle.DUST_FADE, at, new Vec3(0, 0.008, 0), 0xD66A31, 0.42F);
            }
        } else {
            Vec3 floor = feet(f).add(0, 0.08, 0);
            for (int branch = 0; branch < 5; branch++) {
                double a = branch * Math.PI * 2.0 / 5.0 + noise(f.seed(), branch) * 0.25;
                for (int i = 0; i < 3; i++) {
                    double t = Math.clamp(p - i * 0.06, 0, 1);
                    Vec3 at = floor.add(horizontal(a + t * 0.25).scale(radius(f) * t));
                    emit(out, VisualParticle.DUST_FADE, at, new Vec3(0, 0.006, 0), i == 0 ? 0xEF9146 : 0xA84A2A, 0.42F);
                }
            }
        }
    }

    private static void frostFracture(VisualFrame f, VisualEmitter out) {
        // Only every fourth age draws. The origin is used as the floor directly, not feet(f).
        if (f.age() % 4 != 0) return;
        Vec3 floor = f.origin();
        for (int arm = 0; arm < 6; arm++) {
            // Six arms are offset by 0.15 radians. Each arm places four points at 1/4 to 4/4 of
            // the radius, zigzagging ±0.12 sideways to look cracked.
            double a = arm * Math.PI * 2.0 / 6.0 + 0.15;
            Vec3 radial = horizontal(a), lateral = horizontal(a + Math.PI * 0.5);
            for (int i = 0; i < 4; i++) {
                double t = (i + 1) / 4.0;
                Vec3 at = floor.add(radial.scale(radius(f) * t)).add(lateral.scale(i % 2 == 0 ? 0.12 : -0.12));
                emit(out, VisualParticle.DUST_FADE, at, Vec3.ZERO, i % 2 == 0 ? 0x97C9F5 : 0xD6FAFF, 0.45F);
            }
        }
        if (f.age() == 0) emit(out, VisualParticle.SNOWFLAKE, floor.add(0, 0.25, 0), new Vec3(0, -0.010, 0), 0xDDF9FF, 0.5F);
    }

    private static void icePikes(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) return;
        Vec3 low = feet(f).add(0, 0.04, 0);
        // Pike height is 0.30 at the start and end and peaks at 0.80 mid-life.
        double rise = 0.30 + Math.sin(progress(f) * Math.PI) * 0.50;
        for (int i = 0; i < 2 + tier(f); i++) {
            // There are 2 plus tier pikes, stepped 2.399963 radians apart. Each pike leans 0.12
            // outward from its base to its tip.
            Vec3 radial = horizontal(i * 2.399963);
            Vec3 base = low.add(radial.scale(width(f) * 0.65 + 0.12));
            Vec3 tip = base.add(radial.scale(0.12)).add(0, rise, 0);
            line(out, VisualParticle.DUST_FADE, base, tip, 4, i % 2 == 0 ? 0xB9E0FA : 0xFFFFFF, 0.45F);
        }
    }

    private static void closingClamps(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        // The gap closes from 0.60 to 0.10 over the first half of progress, then holds. For
        // example, p 0.25 gives 0.10 + 0.50·0.5 = 0.35.
        double gap = 0.10 + 0.50 * Math.max(0, 1.0 - progress(f) * 2.0);
        Vec3 across = side(f.origin(), f.destination());
        for (int side = -1; side <= 1; side += 2) {
            Vec3 corner = f.origin().add(across.scale(side * gap));
            // Each side draws a chevron pointing inward. Its arms reach 0.26 outward and 0.30 up
            // and down from a corner that sits gap away from the origin.
            line(out, VisualParticle.DUST_FADE, corner.add(across.scale(side * 0.26)).add(0, 0.30, 0), corner, 4, 0xABFFFF, 0.48F);
            line(out, VisualParticle.DUST_FADE, corner, corner.add(across.scale(side * 0.26)).add(0, -0.30, 0), 4, 0xE5FFFF, 0.40F);
        }
        // Age 2 passes the even-age check, so the snowflake lands when the clamps are nearly shut.
        if (f.age() == 2) emit(out, VisualParticle.SNOWFLAKE, f.origin(), Vec3.ZERO, 0xFFFFFF, 0.6F);
    }

    private static void markedPlates(VisualFrame f, VisualEmitter out) {
        if (f.age() % 3 != 0) return;
        for (int plate = 0; plate < 3; plate++) {
            // Three triangular plates rotate together by up to 0.7 radians over the life. They sit
            // at heights −0.18, 0 and +0.18.
            double a = plate * Math.PI * 2.0 / 3.0 + progress(f) * 0.7;
            Vec3 radial = horizontal(a), lateral = horizontal(a + Math.PI * 0.5);
            Vec3 center = f.origin().add(radial.scale(width(f) * 0.8 + 0.25)).add(0, (plate - 1) * 0.18, 0);
            Vec3 top = center.add(0, 0.22, 0), left = center.add(lateral.scale(-0.15)).add(0, -0.10, 0), right = center.add(lateral.scale(0.15)).add(0, -0.10, 0);
            line(out, VisualParticle.DUST_FADE, left, top, 2, 0xB783F0, 0.4F);
            line(out, VisualParticle.DUST_FADE, top, right, 2, 0xDAB7FF, 0.35F);
            line(out, VisualParticle.DUST_FADE, right, left, 2, 0x7951AA, 0.4F);
        }
    }

    private static void collapsingMark(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        // Bracket distance shrinks from 0.60 to 0 as progress reaches 1. The vertical spread is
        // 60% of the horizontal.
        double p = progress(f), distance = 0.60 * (1.0 - p);
        Vec3 across = side(f.origin(), f.destination());
        for (int i = 0; i < 4; i++) {
            // x and y take each ±1 combination once, placing one corner bracket in each quadrant.
            // Each bracket has two 0.15 arms pointing away from the origin.
            double x = i % 2 == 0 ? -1 : 1, y = i < 2 ? -1 : 1;
            Vec3 tip = f.origin().add(across.scale(x * distance)).add(0, y * distance * 0.6, 0);
            line(out, VisualParticle.DUST_FADE, tip.add(across.scale(x * 0.15)), tip, 3, 0xD3A4FF, 0.5F);
            line(out, VisualParticle.DUST_FADE, tip.add(0, y * 0.15, 0), tip, 3, 0x8C5BB9, 0.4F);
        }
        if (f.age() == 0) emit(out, VisualParticle.REVERSE_PORTAL, f.origin(), Vec3.ZERO, 0xB889F3, 0.45F);
    }

    private static void severRibbon(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        Vec3 side = side(f.origin(), f.destination());
        // There are two ribbons of eight points each.
        for (int ribbon = -1; ribbon <= 1; ribbon += 2) for (int i = 0; i < 8; i++) {
            double t = i / 7.0;
            // With t = i/7, only i 3 (0.43) and i 4 (0.57) fall inside the skipped band, which
            // leaves a cut in the middle of each ribbon.
            if (t > 0.40 && t < 0.60) continue;
            // The ribbons bow in opposite directions by up to 0.20 and slope 0.5 across their 0.90
            // width. Both sink by up to 0.08 with progress.
            Vec3 at = f.origin().add(side.scale((t - 0.5) * 0.90)).add(0, ribbon * Math.sin(t * Math.PI) * 0.20 + (t - 0.5) * 0.50 - progress(f) * 0.08, 0);
            emit(out, VisualParticle.DUST_FADE, at, new Vec3(0, -0.005, 0), ribbon < 0 ? 0x6BAA76 : 0xB0D88A, 0.4F);
        }
    }

    private static void hatchingPods(VisualFrame f, VisualEmitter out) {
        // Only ages 0, 2 and 4 draw.
        if (f.age() > 5 || f.age() % 2 != 0) return;
        Vec3 floor = feet(f).add(0, 0.08, 0);
        for (int pod = 0; pod < tier(f); pod++) {
            // tier is clamped to at least 1, so the pod count and this divisor are never zero.
            // Pods start at 0.4 radians.
            double a = pod * Math.PI * 2.0 / tier(f) + 0.4;
            Vec3 axis = horizontal(a);
            for (int i = 0; i < 5; i++) {
                double t = i / 4.0;
                // Each pod is an arc of five points from 0.15 to 0.50 out. It bulges 0.22 at
                // mid-arc and rises by up to 0.18 with progress. The particles drift outward along
                // the pod's axis.
                Vec3 at = floor.add(axis.scale(0.15 + t * 0.35)).add(0, Math.sin(t * Math.PI) * 0.22 + progress(f) * 0.18, 0);
                emit(out, VisualParticle.DUST_FADE, at, axis.scale(0.012), i == 4 ? 0xC7EE9B : 0x65B278, 0.45F);
            }
        }
    }

    private static void threadStrike(VisualFrame f, VisualEmitter out) {
        if (f.age() % 2 != 0) return;
        // The thread runs from destination to origin.
        Vec3 from = f.destination(), to = f.origin(), lateral = side(from, to);
        for (int i = 0; i < 12; i++) {
            double t = i / 11.0;
            // t is remapped onto [progress, 1], so the visible thread shortens toward the origin.
            // For example, at p 0.5 the points cover 0.5 to 1.0 of the path.
            t = progress(f) + t * (1.0 - progress(f));
            // The thread wiggles sideways three times over the full path by ±0.08. It hops
            // vertically by |sin 2πt|·0.14 from 0.25 below the path.
            Vec3 at = from.lerp(to, t).add(lateral.scale(Math.sin(t * Math.PI * 2.0 * 3.0) * 0.08)).add(0, -0.25 + Math.abs(Math.sin(t * Math.PI * 2.0)) * 0.14, 0);
            emit(out, VisualParticle.DUST_FADE, at, Vec3.ZERO, i % 3 == 0 ? 0xC9EAA1 : 0x69B57C, 0.38F);
        }
        // At age 0, four enchant particles scatter at quarter turns from the origin.
        if (f.age() == 0) for (int i = 0; i < 4; i++) emit(out, VisualParticle.ENCHANT, to, horizontal(i * Math.PI / 2).scale(0.035), 0x94CD88, 0.4F);
    }

    /**
     * The samples include both endpoints. One sample emits only start, and zero or fewer emit
     * nothing.
     */
    private static void line(VisualEmitter out, VisualParticle particle, Vec3 start, Vec3 end, int samples, int color, float size) {
        for (int i = 0; i < samples; i++) {
            emit(out, particle, start.lerp(end, samples == 1 ? 0 : i / (samples - 1.0)), Vec3.ZERO, color, size);
        }
    }

    private static void emit(VisualEmitter out, VisualParticle particle, Vec3 position,
                             Vec3 velocity, int color, float size) {
        out.emit(particle, position, velocity, color, size);
    }

    private static Vec3 side(Vec3 from, Vec3 to) {
        Vec3 direction = to.subtract(from).normalize();
        // The direction is crossed with world up unless it is nearly vertical (|y| > 0.9), in
        // which case the x axis is used instead, giving a unit vector perpendicular to the path.
        Vec3 side = direction.cross(Math.abs(direction.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
        // If the cross product is near zero length, for example when from equals to, the x axis is
        // returned so that scaling still moves points.
        return side.lengthSqr() < 0.01 ? new Vec3(1, 0, 0) : side;
    }

    private static Vec3 horizontal(double angle) {
        return new Vec3(Math.cos(angle), 0, Math.sin(angle));
    }

    private static Vec3 feet(VisualFrame f) {
        // The origin is treated as the vertical centre of the body, so the feet are half the
        // clamped height below it.
        return f.origin().add(0, -height(f) * 0.5, 0);
    }

    private static double progress(VisualFrame f) {
        // The +1 means the first age already shows progress and the last age reaches 1.0. For
        // example, lifetime 10 gives 0.1 at age 0 and 1.0 at age 9. A lifetime of zero or less
        // divides by 1.
        return Math.clamp((f.age() + 1.0) / Math.max(1, f.lifetime()), 0.0, 1.0);
    }

    private static double width(VisualFrame f) {
        // Clamping keeps ring sizes bounded for very thin or very wide targets.
        return Math.clamp(f.width(), 0.3F, 3.0F);
    }

    private static double height(VisualFrame f) {
        // Height is clamped to 0.5–4.0, which also bounds feet(f) and every height-scaled rise.
        return Math.clamp(f.height(), 0.5F, 4.0F);
    }

    private static double radius(VisualFrame f) {
        // Radius is clamped to 0.4–16.0, so area patterns neither vanish nor spread without limit.
        return Math.clamp(f.radius(), 0.4F, 16.0F);
    }

    private static int tier(VisualFrame f) {
        // Tier is clamped to 1–3, which keeps counts like 2 + tier and 6 + tier within small fixed
        // ranges.
        return Math.clamp(f.tier(), 1, 3);
    }

    private static double noise(long seed, int index) {
        // The index is scaled by a fixed constant and added to the seed, then mixed by two
        // xor-shift-and-multiply rounds, with overflow wrapping as Java long arithmetic does.
        long value = seed + index * -7046029254386353131L;
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        // The top 53 bits, scaled by 2^-53, give a double in [0, 1). The same seed and index
        // always yield the same value.
        return ((value ^ (value >>> 31)) >>> 11) * 0x1.0p-53;
    }
}
