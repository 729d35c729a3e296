/*
 * Vector helpers: ring gives a point on a horizontal circle, and arc gives a point on the
 * start-to-end line, bowed sideways and up.
 */
package com.zenlevex.effect;

import net.minecraft.world.phys.Vec3;

public final class FeedbackGeometry {
  private FeedbackGeometry() {}

  public static Vec3 ring(Vec3 center, double radius, double angle, double height) {
    return center.add(Math.cos(angle) * radius, height, Math.sin(angle) * radius);
  }

  public static Vec3 arc(Vec3 start, Vec3 end, double progress, double sideLift,
      double verticalLift) {
    Vec3 forward = end.subtract(start).normalize();
    // Near-vertical travel would make the cross product with world up degenerate, so the x axis is
    // used instead.
    Vec3 side = forward.cross(Math.abs(forward.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0))
        .normalize();
    Vec3 lift = side.cross(forward).normalize();
    // Zero at progress 0 and 1 and peaking at 0.5, so the bow never shifts the endpoints.
    double envelope = Math.sin(Math.PI * Math.clamp(progress, 0d, 1d));
    return start.lerp(end, progress).add(side.scale(sideLift * envelope))
        .add(lift.scale(verticalLift * envelope));
  }
}
