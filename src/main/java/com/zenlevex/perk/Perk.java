/*
 * Abstract base for every perk: fixed metadata (id, category, allowed slots, roll tags, weapon
 * archetypes, max tier) plus event hooks that by default do nothing or return their value
 * unchanged, so a subclass overrides only the hooks it needs. The only abstract member is tooltip,
 * so every subclass must build its own description lines. PerkRollLimits reads the roll tags when
 * deciding which perks can be combined, and the three ARCHETYPE sets are shared presets for
 * constructors to pass in.
 */
package com.zenlevex.perk;

import com.zenlevex.core.data.WeaponArchetype;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.AbstractArrow;

public abstract class Perk {
    public static final EnumSet<WeaponArchetype> ARCHETYPE_ALL =
            EnumSet.allOf(WeaponArchetype.class);
    public static final EnumSet<WeaponArchetype> ARCHETYPE_MELEE =
            EnumSet.of(WeaponArchetype.SWORD, WeaponArchetype.AXE);
    public static final EnumSet<WeaponArchetype> ARCHETYPE_BOW =
            EnumSet.of(WeaponArchetype.BOW);

    private final ResourceLocation id;
    private final PerkCategory category;
    private final EnumSet<PerkSlot> slots;
    private final EnumSet<PerkRollTag> rollTags;
    private final EnumSet<WeaponArchetype> archetypes;
    private final int maxTier;

    protected Perk(ResourceLocation id, PerkCategory category, EnumSet<PerkSlot> slots,
                   EnumSet<PerkRollTag> rollTags, EnumSet<WeaponArchetype> archetypes,
                   int maxTier) {
        this.id = id;
        this.category = category;
        // Each set is copied, so later changes to the caller's set, including the shared presets,
        // don't reach this perk.
        this.slots = EnumSet.copyOf(slots);
        this.rollTags = EnumSet.copyOf(rollTags);
        this.archetypes = EnumSet.copyOf(archetypes);
        this.maxTier = maxTier;
    }

    public ResourceLocation id() { return id; }
    public PerkCategory category() { return category; }
    /**
     * The getters return fresh copies, so callers can't change the stored sets; supports reads the
     * stored set directly.
     */
    public EnumSet<PerkSlot> slots() { return EnumSet.copyOf(slots); }
    public int getMaxTier() { return maxTier; }
    public EnumSet<PerkRollTag> rollTags() { return EnumSet.copyOf(rollTags); }
    public EnumSet<WeaponArchetype> archetypes() { return EnumSet.copyOf(archetypes); }
    public boolean supports(WeaponArchetype archetype) { return archetypes.contains(archetype); }

    /**
     * Each subclass builds its own lines for the given tier.
     */
    public abstract List<Component> tooltip(int tier);

    public void onHit(PerkContext ctx, int tier) {}

    public void onKill(PerkContext ctx, int tier) {}

    public void onHeldTick(PerkContext ctx, int tier) {}

    // Returns the outgoing damage after this perk's adjustment; unchanged by default.
    public float modifyDamage(PerkContext ctx, int tier, float damage) {
        return damage;
    }

    public void prepareIncomingDamage(PerkContext ctx, int tier) {}

    // Returns the incoming damage after this perk's adjustment; unchanged by default.
    public float modifyIncomingDamage(PerkContext ctx, int tier, float damage) {
        return damage;
    }

    public void onHurt(PerkContext ctx, int tier, float absorbed) {}

    // Returns the knockback strength after this perk's adjustment; unchanged by default.
    public float modifyKnockback(PerkContext ctx, int tier, float strength) {
        return strength;
    }

    public void onProjectileSpawn(PerkContext ctx, int tier,
                                   AbstractArrow arrow) {}
}
