// Stand-in for the host: Minecraft's BowItem.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A bow: held to draw, released to shoot one arrow from the player's ammo. The release posts
 * ArrowLooseEvent, whose charge sets the shot's power.
 */
public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    /** The draw power for a charge in ticks: grows along a curve to 1.0 at 20 ticks. */
    public static float getPowerForTime(int charge) {
        float seconds = charge / 20.0F;
        float power = (seconds * seconds + seconds * 2.0F) / 3.0F;
        return Math.min(power, 1.0F);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.getItemInHand(hand);
        // Only plain arrows count as ammo in this stub, because findAmmo tests Items.ARROW;
        // Minecraft's bow accepts any item in the arrows tag, such as spectral and tipped arrows.
        if (!player.getAbilities().instabuild && findAmmo(player).isEmpty()) {
            return InteractionResultHolder.fail(bow);
        }
        // NeoForge posts ArrowNockEvent before the draw starts, and that event can change the
        // result; this stub posts none.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(bow);
    }

    @Override
    public void releaseUsing(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) {
            return;
        }
        ItemStack ammo = findAmmo(player);
        boolean creative = player.getAbilities().instabuild;
        if (ammo.isEmpty() && !creative) {
            return;
        }
        ArrowLooseEvent event = new ArrowLooseEvent(player, bow, level, getUseDuration(bow, entity) - timeLeft, !ammo.isEmpty());
        if (NeoForge.EVENT_BUS.post(event).isCanceled() || event.getCharge() < 0) {
            return;
        }
        float power = getPowerForTime(event.getCharge());
        if (power < 0.1F) {
            return;
        }
        if (ammo.isEmpty()) {
            ammo = new ItemStack(Items.ARROW);
        }
        if (level instanceof ServerLevel serverLevel) {
            // The shot here is always a plain arrow entity built by the bow, not one made by the
            // ammo item, and no shot sound or use stat follows, unlike Minecraft.
            AbstractArrow arrow = EntityType.ARROW.create(serverLevel);
            arrow.setOwner(player);
            arrow.setPos(player.getX(), player.getEyeY() - 0.1D, player.getZ());
            arrow.setCritArrow(power == 1.0F);
            AbstractArrow shot = customArrow(arrow, ammo, bow);
            shootProjectile(player, shot, 0, power * 3.0F, 1.0F, 0.0F, null);
            serverLevel.addFreshEntity(shot);
            bow.hurtAndBreak(1, player, player.getUsedItemHand() == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        boolean infinite = creative || EnchantmentHelper.getLevelByKey(bow, Enchantments.INFINITY) > 0 && ammo.is(Items.ARROW);
        if (!infinite) {
            ammo.shrink(1);
        }
    }

    /** The arrows to shoot: the off hand's, else the main hand's, else the first in the inventory. */
    protected static ItemStack findAmmo(Player player) {
        for (InteractionHand hand : new InteractionHand[] {InteractionHand.OFF_HAND, InteractionHand.MAIN_HAND}) {
            if (player.getItemInHand(hand).is(Items.ARROW)) {
                return player.getItemInHand(hand);
            }
        }
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(Items.ARROW)) {
                return player.getInventory().getItem(i);
            }
        }
        return ItemStack.EMPTY;
    }

    /** Lets a bow change the arrow it fires; the plain bow keeps it. */
    public AbstractArrow customArrow(AbstractArrow arrow, ItemStack projectileStack, ItemStack weaponStack) {
        return arrow;
    }

    /** Sends the projectile off along the shooter's look, turned by the given rotation. */
    protected void shootProjectile(LivingEntity shooter, Projectile projectile, int index, float velocity,
            float inaccuracy, float rotation, @Nullable LivingEntity target) {
        projectile.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot() + rotation, 0.0F, velocity, inaccuracy);
    }
}
