/*
 * Fixes the category of every subclass to ELEMENTAL, passing id, slots, roll tags, allowed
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

/** Runtime-ready base for visible elemental/effect perks. */
public abstract class ElementalPerk extends Perk {
    protected ElementalPerk(ResourceLocation id, EnumSet<PerkSlot> slots,
                            EnumSet<PerkRollTag> rollTags, int maxTier) {
        // Chains to the full constructor so the category is supplied in only one place.
        this(id, slots, rollTags, ARCHETYPE_ALL, maxTier);
    }

    protected ElementalPerk(ResourceLocation id, EnumSet<PerkSlot> slots,
                            EnumSet<PerkRollTag> rollTags,
                            EnumSet<WeaponArchetype> allowedArchetypes,
                            int maxTier) {
        super(id, PerkCategory.ELEMENTAL, slots, rollTags,
                allowedArchetypes, maxTier);
    }
}
