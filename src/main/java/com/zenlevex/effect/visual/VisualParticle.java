/*
 * Particle kinds that a visual routine can request.
 */
package com.zenlevex.effect.visual;

public enum VisualParticle {DUST,DUST_FADE,SPARK,FLAME,SMALL_FLAME,SMOKE,SOUL,CRIT,ENCHANT,GLOW,SNOWFLAKE,CLOUD,POOF,END_ROD,PORTAL,REVERSE_PORTAL,HEART,ASH,WAX_ON,WAX_OFF,SPLASH,BUBBLE}
