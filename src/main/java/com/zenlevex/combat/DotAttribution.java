/*
 * Records and looks up which player applied each of three damage-over-time effects to a living
 * entity, keeping one owner UUID per effect in a data attachment on the target.
 * recordAcceptedApplication writes the owner for the applied effect back to that attachment, and
 * ownerOf reads it when the effect later deals damage.
 */
package com.zenlevex.combat;

import com.zenlevex.core.data.DotOwners;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.core.registry.ModEffects;

import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public final class DotAttribution {
    private DotAttribution() {}

    public static void recordAcceptedApplication(LivingEntity target, Holder<MobEffect> effect,
            @Nullable LivingEntity attacker) {
        // Non-player attackers and a null attacker both store the nil UUID, which
        // PerkDamage.hurtDot treats as having no owner.
        UUID owner = attacker instanceof ServerPlayer player ? player.getUUID() : Util.NIL_UUID;
        DotOwners current = target.getData(ModAttachments.DOT_OWNERS.get());
        DotOwners updated;
        if (effect.equals(ModEffects.SCORCH)) {
            updated = current.withScorch(owner);
        } else if (effect.equals(ModEffects.BLEED)) {
            updated = current.withBleed(owner);
        } else if (effect.equals(ModEffects.BLIGHT)) {
            updated = current.withBlight(owner);
        } else {
            // Any other effect leaves the attachment untouched.
            return;
        }
        target.setData(ModAttachments.DOT_OWNERS.get(), updated);
    }

    public static UUID ownerOf(LivingEntity target, Holder<MobEffect> effect) {
        DotOwners owners = target.getData(ModAttachments.DOT_OWNERS.get());
        if (effect.equals(ModEffects.SCORCH)) {
            return owners.scorch();
        }
        if (effect.equals(ModEffects.BLEED)) {
            return owners.bleed();
        }
        if (effect.equals(ModEffects.BLIGHT)) {
            return owners.blight();
        }
        // Untracked effects report the nil UUID, the same value stored for unowned applications.
        return Util.NIL_UUID;
    }
}
