/*
 * Catalog of combat feedback styles, each pairing a sound key, an RGB color and a lifetime.
 * CombatFeedback reads them to shape payloads and cooldowns, and the effect classes pick the
 * *_TICK entries for damage ticks. The helpers classify styles from the constants themselves:
 * silent from a null sound, dotTick and followsAnchor from explicit lists, and forPerk from the
 * constant's name. Renaming a constant therefore changes which perk id resolves to it.
 */
package com.zenlevex.effect;

import java.util.Locale;

/** Sound, color and lifetime of each combat feedback style. */
public enum FeedbackStyle {
  /**
   * Constant names double as forPerk keys, so the perk id "scorch" resolves here.
   */
  SCORCH("ignition", 0xFF8C38, 10),
  CHILL("frost", 0x8EE9FF, 12),
  RIME("frost", 0xD4FFFF, 16),
  ARC("arc", 0x7DDFFF, 6),
  VOLATILE("void_burst", 0xB178FF, 12),
  BLEED("bleed", 0xB9324D, 8),
  BLIGHT("blight", 0x9C68CC, 16),
  DRAIN("drain", 0xB17FE8, 14),
  SOLAR_FLARE("solar", 0xFFD075, 12),
  AFTERSHOCK("shockwave", 0xDCC392, 10),
  CLEAVE("slash", 0xD6EEFF, 7),
  PRECISION("precision", 0xFFE7A0, 7),
  GUILLOTINE("slash", 0xEA6781, 8),
  OPENING_SHOT("precision", 0xFFDB88, 8),
  KILL_CLIP("buff", 0xFFC76B, 14),
  FRENZY("buff", 0xFF915B, 14),
  RAMPAGE("buff", 0xFFAA70, 14),
  FEEDING_FRENZY("buff", 0xA5F0DD, 12),
  HEAL("heal", 0x8FE1BA, 14),
  SHIELD("shield", 0xFFE29A, 14),

  // Silent damage-over-time tick styles.
  SCORCH_TICK(null, 0xFF913B, 5),
  /**
   * BleedEffect cues this on each tick that lands damage; it shares BLEED's color.
   */
  BLEED_TICK(null, 0xB9324D, 5),
  /**
   * Cued by BlightEffect on each tick that lands damage.
   */
  BLIGHT_TICK(null, 0xA774D8, 7),

  JOLT("arc", 0x7DDFFF, 8),
  PRECISION_INSTRUMENT("precision", 0xFFE7A0, 10),
  ENDURING_PRESENCE(null, 0x9DE6B9, 12),
  PIERCING("precision", 0xC5E8FF, 10),
  IRON_LUNGS(null, 0xB9D9D5, 12),
  SPRINT_GRIP(null, 0x84E1CE, 10),
  RECONSTRUCTION(null, 0xDBBF80, 14),
  SUBSISTENCE("heal", 0xA8D982, 16),
  WELLSPRING("shield", 0x9EDFE9, 18),
  IMPULSE("slash", 0xC5DBF0, 8),
  EAGLE_EYE("precision", 0xE9D5A2, 10),
  THREAT_DETECTOR(null, 0xE5B75A, 12),
  SPARK("arc", 0xB5EFFF, 8),
  VORPAL("slash", 0xCBA9F1, 12),
  TRENCH_BARREL("shockwave", 0xE5B486, 9),
  DEMORALIZE("void_burst", 0xA79DBE, 16),
  SURPLUS(null, 0xA8DD6D, 14),
  ARROWHEAD("precision", 0xC0D8E6, 10),
  REASSURANCE("heal", 0xA6DDBC, 18),
  LIGHTWEIGHT(null, 0xC0E7B3, 10),
  KEEP_GOING("shield", 0xE4C27E, 14),
  ALACRITY(null, 0xE5DFBA, 12),
  LAND_TANK("shield", 0xB0B68A, 16),
  VANGUARD_VINDICATION("heal", 0xA9CFE7, 18),
  BRAY_INHERITANCE(null, 0xD5AE91, 14),
  FIELD_TESTED(null, 0xB9E7CB, 12),
  SOULDRINKER("drain", 0xA3D5C7, 18),
  TO_EXCESS(null, 0xD0DC87, 12),
  OMOLON_FLUID_DYNAMICS("shield", 0x80D9E6, 16),
  HAKKE_BREACH_ARMAMENTS("precision", 0xE2A475, 10),
  SUROS_SYNERGY("shield", 0xDF8E8B, 16),
  AIR_ASSAULT(null, 0xDAE9F2, 14),
  EDDY_CURRENT(null, 0x85D4D5, 16),
  SHOOT_TO_LOOT(null, 0xD7DDB4, 14),
  PERPETUAL_MOTION(null, 0xB5DDA1, 12),
  TUNNEL_VISION(null, 0xA3B7DA, 14),
  HIP_FIRE_GRIP(null, 0xDECCB7, 9),
  EYE_OF_THE_STORM("shield", 0xB5C3E5, 14),
  UNDER_PRESSURE(null, 0x99D5DF, 12),
  UNRELENTING("heal", 0xC3C988, 16),
  HEAL_CLIP("heal", 0xA1E8BD, 18),
  REPULSOR_BRACE("shield", 0xB7A4E8, 16),
  TURNABOUT("precision", 0xE4BE88, 12),
  VOLTSHOT("arc", 0x9AE9FF, 10),
  INCANDESCENT("ignition", 0xF8A559, 18),
  HEADSTONE("frost", 0xAECFFF, 16),
  CHILL_CLIP("frost", 0xB3EAF3, 14),
  DESTABILIZING_ROUNDS("void_burst", 0xC087ED, 14),
  SLICE("slash", 0x88C8A2, 16),
  HATCHLING("arc", 0xB1DE88, 14),
  ADAGIO("buff", 0xEAC99D, 16),
  ONE_FOR_ALL("buff", 0xE5AE7B, 18),
  ENCORE("precision", 0xDDD7A3, 16),
  TIMED_PAYLOAD("shockwave", 0xD4BEA0, 14),

  // Silent variants that reuse the color of their base style.
  VOLTSHOT_PRIME(null, 0x9AE9FF, 14),
  DESTABILIZING_MARK(null, 0xC087ED, 18),
  HEADSTONE_FIELD(null, 0xAECFFF, 20),
  HATCHLING_LAUNCH(null, 0xB1DE88, 14),
  TIMED_PAYLOAD_PRIME(null, 0xD4BEA0, 12),
  ADAGIO_PRIME(null, 0xEAC99D, 18),
  ONE_FOR_ALL_PRIME(null, 0xE5AE7B, 12);

  /**
   * Sound keys are shared, for example "frost" serves CHILL, RIME, HEADSTONE and CHILL_CLIP; null
   * means no sound.
   */
  private final String sound;
  private final int color;
  private final int lifetime;
  FeedbackStyle(String sound, int color, int lifetime) {
    this.sound = sound;
    this.color = color;
    this.lifetime = lifetime;
  }
  public String sound() { return sound; }
  public int color() { return color; }
  public int lifetime() { return lifetime; }
  /**
   * CombatFeedback.emit gives silent styles a 4-tick per-target cooldown instead of 3; FRENZY
   * overrides both with 40.
   */
  public boolean silent() { return sound == null; }
  /**
   * Only the three *_TICK constants count; a new damage-over-time style needs adding here to be
   * included.
   */
  public boolean dotTick() { return this == SCORCH_TICK || this == BLEED_TICK || this == BLIGHT_TICK; }
  /** Whether this style's visual follows its anchor entity. */
  public boolean followsAnchor() {
    return switch (this) {
      // The listed styles return false; every other constant, including ones added later, returns
      // true.
      case ARC, DRAIN, AFTERSHOCK, CLEAVE, OPENING_SHOT, JOLT, SPARK, TRENCH_BARREL, ARROWHEAD,
          VOLTSHOT, INCANDESCENT, HATCHLING, ADAGIO, TIMED_PAYLOAD, HEADSTONE_FIELD,
          HATCHLING_LAUNCH -> false;
      default -> true;
    };
  }

  /** Maps a perk id, with or without the mod namespace, to its style, or null if there is none. */
  public static FeedbackStyle forPerk(String perkId) {
    // A null id yields null rather than throwing.
    if (perkId == null) return null;
    // Only this mod's namespace is stripped. "zenlevex:bleed" and "bleed" both map to BLEED,
    // while any other namespace finds no constant and yields null.
    String path = perkId.startsWith("zenlevex:")
        ? perkId.substring("zenlevex:".length()) : perkId;
    try {
      // valueOf is case-sensitive, so the path is uppercased with Locale.ROOT to avoid
      // locale-specific casing; unknown names throw and fall through to null.
      return FeedbackStyle.valueOf(path.toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException exception) {
      return null;
    }
  }
}
