package com.zenlevex.effect;

import com.zenlevex.network.payload.CombatFeedbackPayload;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Server-side entry point for combat feedback visuals. Events are scoped to the impacted level,
 * rate-limited by a per-level {@link FeedbackBudget}, and only sent to nearby players whose
 * connection has the feedback payload channel registered.
 */
public final class CombatFeedback {

  /**
   * Budgets are kept per level. Weak keys let a level's budget go away once the level itself is no
   * longer referenced.
   */
  private static final Map<ServerLevel, FeedbackBudget> BUDGETS = new WeakHashMap<>();

  private CombatFeedback() {
  }

  public static void at(ServerLevel level, Entity target, FeedbackStyle style,
      int tier) {
    emit(level, target, style, tier, target.getBoundingBox().getCenter(), 1f);
  }

  public static void atPosition(ServerLevel level, Vec3 origin, FeedbackStyle style, int tier,
      float radius) {
    // Tier is clamped to 1..3 and radius to 0..16. Entity id -1 marks a visual with no anchor
    // entity.
    CombatFeedbackPayload payload = new CombatFeedbackPayload(level.dimension().location(), style,
        Math.clamp(tier, 1, 3), -1, origin, origin, Math.clamp(radius, 0f, 16f),
        seed(level.getGameTime(), origin.hashCode(), style));
    if (!payload.valid()) return;
    // Positions whose hashes collide share a cooldown for the same style. Each key is limited to
    // one visual per 5 ticks.
    long key = ((long) origin.hashCode() << 32) ^ style.ordinal();
    if (!BUDGETS.computeIfAbsent(level, ignored -> new FeedbackBudget(128, 4096))
        .acquire(level.getGameTime(), key, 5)) return;
    for (ServerPlayer player : level.players()) {
      // The distance is compared squared, giving a 48-block radius. Only connections with the
      // payload channel registered receive it, so clients without it are never sent an unknown
      // payload.
      if (player.distanceToSqr(origin) <= 48d * 48d && player.connection != null
          && NetworkRegistry.hasChannel(player.connection, CombatFeedbackPayload.TYPE.id())) {
        PacketDistributor.sendToPlayer(player, payload);
      }
    }
  }


  /**
   * Preview is personal: only the given player receives the payload, placed in front of them, and
   * it bypasses the combat rate-limiting budget.
   */
  public static void preview(ServerPlayer player, FeedbackStyle style, int tier) {
    if (player.connection == null
        || !NetworkRegistry.hasChannel(player.connection, CombatFeedbackPayload.TYPE.id())) return;
    Vec3 look = player.getLookAngle();
    // The preview is placed 3 blocks along the look direction and half a block below eye level.
    Vec3 origin = player.getEyePosition().add(look.scale(3d)).add(0, -0.5, 0);
    // Looking straight up or down makes the cross product near zero, so the x axis is used as the
    // side direction instead.
    Vec3 right = look.cross(new Vec3(0, 1, 0)).normalize();
    if (right.lengthSqr() < 0.01) right = new Vec3(1, 0, 0);
    // DRAIN flows back toward the player. Every other style sweeps 3 blocks to their right.
    Vec3 destination = style == FeedbackStyle.DRAIN ? player.getEyePosition().add(0, -0.5, 0)
        : origin.add(right.scale(3));
    PacketDistributor.sendToPlayer(player, new CombatFeedbackPayload(player.level().dimension().location(), style,
        tier, -1, origin, destination, 2.5f,
        seed(player.level().getGameTime(), player.getId(), style)));
  }

  /**
   * Sends a feedback payload from the target's center towards {@code destination} to players within
   * 48 blocks, subject to a per-target, per-style cooldown and the level's budget.
   */
  public static void emit(ServerLevel level, Entity target, FeedbackStyle style,
      int tier, Vec3 destination, float radius) {
    Vec3 origin = target.getBoundingBox().getCenter();
    CombatFeedbackPayload payload = new CombatFeedbackPayload(level.dimension().location(), style,
        Math.clamp(tier, 1, 3), target.getId(), origin, destination,
        Math.clamp(radius, 0f, 16f), seed(level.getGameTime(), target.getId(), style));
    if (!payload.valid()) return;
    // The entity id fills the high 32 bits and the style ordinal the low bits, so each target and
    // style pair gets its own cooldown.
    long key = ((long) target.getId() << 32) | style.ordinal();
    // FRENZY is held to once per 40 ticks, silent styles to once per 4, and everything else to
    // once per 3.
    int ticks = style == FeedbackStyle.FRENZY ? 40 : style.silent() ? 4 : 3;
    // Each level allows at most 128 visuals per game tick and tracks cooldowns for up to 4096
    // keys.
    if (!BUDGETS.computeIfAbsent(level, ignored -> new FeedbackBudget(128, 4096))
        .acquire(level.getGameTime(), key, ticks)) return;
    for (ServerPlayer player : level.players()) {
      if (player.distanceToSqr(origin) <= 48d * 48d
          && player.connection != null
          && NetworkRegistry.hasChannel(player.connection,
              CombatFeedbackPayload.TYPE.id())) {
        PacketDistributor.sendToPlayer(player, payload);
      }
    }
  }

  private static long seed(long tick, int entityId, FeedbackStyle style) {
    // This mixes tick, entity id and style with 64-bit multipliers so simultaneous visuals get
    // distinct seeds. Overflow simply wraps.
    return tick * 6364136223846793005L ^ entityId * 1442695040888963407L ^ style.ordinal();
  }
}
