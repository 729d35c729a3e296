// Stand-in for the host: Minecraft's LocalPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player this client controls. The server runs in this process, so the client's player
 * follows its server twin: each client tick copies the twin's position, look and counters, and
 * the twin's equipment, item use, effects, attributes and abilities are read from the twin
 * itself, the way packets would keep them in step.
 */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    private Player twin;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.minecraft = minecraft;
    }

    /** Makes this player follow the given server player (null to stand alone). */
    public void follow(Player serverPlayer) {
        this.twin = serverPlayer;
        syncFromServer();
    }

    public Player twin() {
        return twin;
    }

    /** The user closes the open menu: the server hears of it, then the client closes its copy. */
    @Override
    public void closeContainer() {
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleContainerClose(containerMenu.containerId);
        }
        clientSideCloseContainer();
    }

    /** Drops the client's copy of the menu and its screen (whose removal tells the menu). */
    public void clientSideCloseContainer() {
        containerMenu = inventoryMenu;
        minecraft.setScreen(null);
    }

    /** Copies the twin's position, look and counters. */
    public void syncFromServer() {
        if (twin == null) {
            return;
        }
        moveTo(twin.getX(), twin.getY(), twin.getZ(), twin.getYRot(), twin.getXRot());
        tickCount = twin.tickCount;
        experienceLevel = twin.experienceLevel;
        experienceProgress = twin.experienceProgress;
        totalExperience = twin.totalExperience;
        setShiftKeyDown(twin.isShiftKeyDown());
        setSprinting(twin.isSprinting());
        setOnGround(twin.onGround());
        setDeltaMovement(twin.getDeltaMovement());
    }

    @Override
    public Inventory getInventory() {
        return twin != null ? twin.getInventory() : super.getInventory();
    }

    @Override
    public Abilities getAbilities() {
        return twin != null ? twin.getAbilities() : super.getAbilities();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return twin != null ? twin.getItemBySlot(slot) : super.getItemBySlot(slot);
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return twin != null ? twin.getItemInHand(hand) : super.getItemInHand(hand);
    }

    @Override
    public HumanoidArm getMainArm() {
        return twin != null ? twin.getMainArm() : super.getMainArm();
    }

    @Override
    public boolean isUsingItem() {
        return twin != null ? twin.isUsingItem() : super.isUsingItem();
    }

    @Override
    public ItemStack getUseItem() {
        return twin != null ? twin.getUseItem() : super.getUseItem();
    }

    @Override
    public int getUseItemRemainingTicks() {
        return twin != null ? twin.getUseItemRemainingTicks() : super.getUseItemRemainingTicks();
    }

    @Override
    public int getTicksUsingItem() {
        return twin != null ? twin.getTicksUsingItem() : super.getTicksUsingItem();
    }

    @Override
    public InteractionHand getUsedItemHand() {
        return twin != null ? twin.getUsedItemHand() : super.getUsedItemHand();
    }

    @Override
    public float getAttackAnim(float partialTick) {
        return twin != null ? twin.getAttackAnim(partialTick) : super.getAttackAnim(partialTick);
    }

    @Override
    public Collection<MobEffectInstance> getActiveEffects() {
        return twin != null ? twin.getActiveEffects() : super.getActiveEffects();
    }

    @Override
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return twin != null ? twin.getActiveEffectsMap() : super.getActiveEffectsMap();
    }

    @Override
    public boolean hasEffect(Holder<MobEffect> effect) {
        return twin != null ? twin.hasEffect(effect) : super.hasEffect(effect);
    }

    @Override
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return twin != null ? twin.getEffect(effect) : super.getEffect(effect);
    }

    @Override
    public AttributeMap getAttributes() {
        return twin != null ? twin.getAttributes() : super.getAttributes();
    }

    @Override
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return twin != null ? twin.getAttribute(attribute) : super.getAttribute(attribute);
    }

    @Override
    public double getAttributeValue(Holder<Attribute> attribute) {
        return twin != null ? twin.getAttributeValue(attribute) : super.getAttributeValue(attribute);
    }

    @Override
    public float getHealth() {
        return twin != null ? twin.getHealth() : super.getHealth();
    }

    @Override
    public float getAbsorptionAmount() {
        return twin != null ? twin.getAbsorptionAmount() : super.getAbsorptionAmount();
    }
}
