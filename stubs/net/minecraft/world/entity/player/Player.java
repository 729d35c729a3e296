// Stand-in for the host: Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.PlayerTeam;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.Nullable;

/** A player: inventory-backed equipment, abilities, food, experience, menus and melee. */
public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    protected int attackStrengthTicker;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    @Override
    protected void defineAttributes(AttributeMap map) {
        super.defineAttributes(map);
        map.define(Attributes.ATTACK_DAMAGE, 1.0);
        map.define(Attributes.ATTACK_SPEED);
        map.define(Attributes.ATTACK_KNOCKBACK);
        map.define(Attributes.MOVEMENT_SPEED, 0.1);
        map.define(Attributes.ENTITY_INTERACTION_RANGE);
        map.define(Attributes.BLOCK_INTERACTION_RANGE);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.getName();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public boolean isCreative() {
        // This is read from the instabuild ability here; Minecraft's players report it from their
        // game mode.
        return abilities.instabuild;
    }

    /**
     * This is always false here; in Minecraft it is true while the player looks through a
     * spyglass.
     */
    public boolean isScoping() {
        return false;
    }

    // --- equipment through the inventory ---

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
        detectEquipmentUpdates();
    }

    /** Drops the stack in front of the player; returns the item entity, or null if nothing was dropped. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // The item is given no throw motion here; Minecraft sends it forward along the player's
        // look, with some randomness.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) {
            item.setThrower(this);
        }
        if (!level().isClientSide) {
            level().addFreshEntity(item);
        }
        return item;
    }

    // --- menus ---

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // --- mining ---

    /** How fast the held item mines the block. */
    public float getDestroySpeed(BlockState state) {
        // Only the held item's speed is used here; Minecraft also applies effects such as haste
        // and mining fatigue, slows mining in water or off the ground, and posts a NeoForge
        // break-speed event.
        return getInventory().getSelected().getDestroySpeed(state);
    }

    /** Whether mining the block with the held item drops it: always, unless the block needs the correct tool. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getInventory().getSelected().isCorrectToolForDrops(state);
    }

    // --- experience ---

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    // --- combat ---

    /** Teams decide: a teammate can be hurt only when the team allows friendly fire. */
    public boolean canHarmPlayer(Player other) {
        PlayerTeam team = getTeam();
        PlayerTeam otherTeam = other.getTeam();
        if (team == null || team != otherTeam) {
            return true;
        }
        return team.isAllowFriendlyFire();
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source)
                || abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED));
    }

    /** How far the attack cooldown has recovered, 0 to 1. */
    public float getAttackStrengthScale(float partialTick) {
        return Math.clamp((attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F);
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    /**
     * A melee hit: attack damage scaled by the cooldown; {@code CriticalHitEvent} decides whether it
     * is critical and by how much that multiplies. A landed hit knocks back.
     */
    public void attack(Entity target) {
        if (target.isRemoved() || target == this) {
            return;
        }
        detectEquipmentUpdates();
        // Unlike Minecraft, no enchantment bonus or sweep attack is added, and no attack-entity
        // event is posted before the hit.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        float strength = getAttackStrengthScale(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        // Minecraft's check also rules out climbing and blindness.
        boolean vanillaCritical = strength > 0.9F && fallDistance > 0.0F && !onGround() && !isInWater()
                && !isPassenger() && !isSprinting() && target instanceof LivingEntity;
        CriticalHitEvent critical = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, target, 1.5F, vanillaCritical));
        if (critical.isCriticalHit()) {
            damage *= critical.getDamageMultiplier();
        }
        float knockback = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK) + (isSprinting() ? 1.0F : 0.0F);
        resetAttackStrengthTicker();
        if (!target.hurt(damageSources().playerAttack(this), damage)) {
            return;
        }
        if (target instanceof LivingEntity living && knockback > 0.0F) {
            double yaw = Math.toRadians(getYRot());
            // Minecraft also slows the attacker and ends its sprint after a knockback hit; this
            // stub does neither.
            living.knockback(knockback * 0.5, Math.sin(yaw), -Math.cos(yaw));
        }
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        attackStrengthTicker++;
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** A dead player stays in the level until it respawns. */
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    // --- saving ---

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the inventory, experience and food are saved here; Minecraft also saves abilities,
        // score, ender chest contents and more.
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("foodLevel", foodData.getFoodLevel());
        tag.putFloat("foodSaturationLevel", foodData.getSaturationLevel());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        experienceProgress = tag.getFloat("XpP");
        if (tag.contains("foodLevel")) {
            foodData.setFoodLevel(tag.getInt("foodLevel"));
            foodData.setSaturation(tag.getFloat("foodSaturationLevel"));
        }
    }
}
