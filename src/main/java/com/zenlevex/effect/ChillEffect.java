/*
 * Slows movement and attack speed by adding transient ADD_MULTIPLIED_TOTAL modifiers with fixed
 * ids when the effect's attributes are added, and removes them by the same ids when they are
 * removed. It has no periodic damage; applyEffectTick only keeps the effect alive.
 */
package com.zenlevex.effect;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Chill: movement speed and attack speed slow that scale with amplifier.
 */
public class ChillEffect extends MobEffect {

  /**
   * Fixed ids let remove find exactly the modifiers that apply installed.
   */
  private static final ResourceLocation MOVE_ID = ZenleVex.rl("chill_move");
  private static final ResourceLocation ATK_ID = ZenleVex.rl("chill_atk");

  public ChillEffect() {
    super(MobEffectCategory.HARMFUL, 0x66CCFF);
  }

  @Override
  public void addAttributeModifiers(AttributeMap attributes, int amplifier) {
    // The amount is negative: chillMoveSlowPct 0.15 at amplifier 1 gives -0.30, and
    // ADD_MULTIPLIED_TOTAL multiplies the final speed by 0.70.
    apply(attributes, Attributes.MOVEMENT_SPEED, MOVE_ID,
        -ConfigCache.chillMoveSlowPct * (amplifier + 1));
    apply(attributes, Attributes.ATTACK_SPEED, ATK_ID,
        -ConfigCache.chillAttackSlowPct * (amplifier + 1));
  }

  @Override
  public void removeAttributeModifiers(AttributeMap attributes) {
    remove(attributes, Attributes.MOVEMENT_SPEED, MOVE_ID);
    remove(attributes, Attributes.ATTACK_SPEED, ATK_ID);
  }

  private static void apply(AttributeMap map, Holder<Attribute> attr,
      ResourceLocation id, double amount) {
    AttributeInstance inst = map.getInstance(attr);
    // Entities without this attribute are left untouched.
    if (inst == null) {
      return;
    }
    // Dropping any existing modifier with this id first lets a new amplifier replace the old
    // amount instead of clashing with a duplicate id.
    inst.removeModifier(id);
    inst.addTransientModifier(new AttributeModifier(id, amount,
        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
  }

  private static void remove(AttributeMap map, Holder<Attribute> attr,
      ResourceLocation id) {
    AttributeInstance inst = map.getInstance(attr);
    if (inst != null) {
      inst.removeModifier(id);
    }
  }

  @Override
  public boolean applyEffectTick(LivingEntity entity, int amplifier) {
    return true; // Chill has no direct proc; its slows are attribute-based above.
  }
}
