// Stand-in for the host: Minecraft's ItemEntity.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

import org.jetbrains.annotations.Nullable;

/** A dropped stack lying in the level. */
public class ItemEntity extends Entity {
    public static final int DEFAULT_PICKUP_DELAY = 10;

    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;
    @Nullable
    private UUID target;
    @Nullable
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setDefaultPickUpDelay() {
        setPickUpDelay(DEFAULT_PICKUP_DELAY);
    }

    public void setNoPickUpDelay() {
        setPickUpDelay(0);
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    @Nullable
    public UUID getTarget() {
        return target;
    }

    /** Only this player may pick the item up (null: anyone). */
    public void setTarget(@Nullable UUID target) {
        this.target = target;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower.getUUID();
    }

    @Nullable
    public Entity getOwner() {
        return thrower == null ? null : level().getEntity(thrower);
    }

    /**
     * A player touching the item picks up what fits, unless the pickup delay runs or the item is
     * meant for someone else; the pickup event gets the stack as it was before.
     */
    public void playerTouch(Player player) {
        if (level().isClientSide || hasPickUpDelay() || target != null && !target.equals(player.getUUID())) {
            return;
        }
        ItemStack original = item.copy();
        if (player.getInventory().add(item)) {
            NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, this, original));
            if (item.isEmpty()) {
                discard();
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) {
            pickupDelay--;
        }
        age++;
        if (item.isEmpty()) {
            discard();
        }
    }
}
