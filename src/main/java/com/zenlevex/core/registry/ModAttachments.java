/*
 * Declares the data attachment types that hold per-holder combat state. Each type returns a
 * default until a value is set: false, the empty stack, zero, or DotOwners.EMPTY. Only DOT_OWNERS
 * has a codec, so it is the only type written to save data; the others go back to their defaults
 * after a reload. The register must be attached to the mod bus, which ZenleVex does during
 * construction, before any of these holders resolve.
 */
package com.zenlevex.core.registry;

import com.zenlevex.core.data.DotOwners;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModAttachments {

    /**
     * The namespace is written as a literal here and not taken from ZenleVex.MODID; the two
     * strings must stay equal, or these attachment ids move to another namespace.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "zenlevex");

    /** Whether the player's current melee hit is a critical one. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> PRECISION_FLAG =
            ATTACHMENT_TYPES.register("precision_flag", () -> AttachmentType.builder(() -> false).build());

    /** The weapon that the timed combat buffs below belong to. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ItemStack>> BUFF_WEAPON =
            ATTACHMENT_TYPES.register("buff_weapon", () -> AttachmentType.builder(() -> ItemStack.EMPTY).build());

    /** The bow an arrow was fired from. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ItemStack>> ARROW_WEAPON =
            ATTACHMENT_TYPES.register("arrow_weapon", () -> AttachmentType.builder(() -> ItemStack.EMPTY).build());

    /**
     * Each Long type defaults to 0L, so a holder that no perk has written reads as zero. Code that
     * compares these values against game time must treat zero as the unset case.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> KILL_CLIP_UNTIL =
            ATTACHMENT_TYPES.register("kill_clip_until", () -> AttachmentType.builder(() -> 0L).build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> FRENZY_LAST_HIT =
            ATTACHMENT_TYPES.register("frenzy_last_hit", () -> AttachmentType.builder(() -> 0L).build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> FRENZY_COMBAT_START =
            ATTACHMENT_TYPES.register("frenzy_combat_start", () -> AttachmentType.builder(() -> 0L).build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> OPENING_SHOT_LAST_HIT =
            ATTACHMENT_TYPES.register("opening_shot_last_hit", () -> AttachmentType.builder(() -> 0L).build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> RAMPAGE_UNTIL =
            ATTACHMENT_TYPES.register("rampage_until", () -> AttachmentType.builder(() -> 0L).build());

    /**
     * The stack count starts at 0 for each holder and is never negative by default.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> RAMPAGE_STACKS =
            ATTACHMENT_TYPES.register("rampage_stacks", () -> AttachmentType.builder(() -> 0).build());

    /** Who applied each damage-over-time effect, saved so the credit survives a reload. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<DotOwners>> DOT_OWNERS =
            ATTACHMENT_TYPES.register("dot_owners", () -> AttachmentType.builder(() -> DotOwners.EMPTY)
                    .serialize(DotOwners.CODEC)
                    .build());
}
