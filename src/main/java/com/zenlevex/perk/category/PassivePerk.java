/*
 * Fixes the category of every subclass to PASSIVE, passing id, slots, roll tags, allowed
 * archetypes and max tier through to the Perk constructor; the shorter constructor fills in
 * ARCHETYPE_ALL for perks that don't restrict archetypes.
 */
package com.zenlevex.perk.category;

import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkCategory;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;

import java.util.EnumSet;

import net.minecraft.resources.ResourceLocation;

/** Runtime-ready base for continuous stat and held/worn-state effects. */
public abstract class PassivePerk extends Perk {
    protected PassivePerk(ResourceLocation id, EnumSet<PerkSlot> slots,
                          EnumSet<PerkRollTag> rollTags, int maxTier) {
        // Chains to the full constructor so the category is supplied in only one place.
        this(id, slots, rollTags, ARCHETYPE_ALL, maxTier);
    }

    protected PassivePerk(ResourceLocation id, EnumSet<PerkSlot> slots,
                          EnumSet<PerkRollTag> rollTags,
                          EnumSet<WeaponArchetype> allowedArchetypes,
                          int maxTier) {
        super(id, PerkCategory.PASSIVE, slots, rollTags,
                allowedArchetypes, maxTier);
    }
}
