// Stand-in for the host: Minecraft's AbstractArrow.
package net.minecraft.world.entity.projectile;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow. Flight is not simulated; the host resolves a shot as hits, in order, on the entities
 * in its way with {@link #hitEntity(Entity)}; a pierce level N lets it pass through N of them.
 */
public abstract class AbstractArrow extends Projectile {
    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }

    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private byte pierceLevel;
    private IntOpenHashSet piercingIgnoreEntityIds;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public boolean isCritArrow() {
        return critArrow;
    }

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public byte getPierceLevel() {
        return pierceLevel;
    }

    private void setPierceLevel(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }

    /**
     * Damage on impact: speed times base damage, rounded up, plus a random bonus for a critical arrow.
     * While it pierces, the arrow counts the entities it enters and stops after pierce level + 1;
     * an arrow that does not pierce is used up by the first living hit.
     */
    public boolean hitEntity(Entity target) {
        if (pierceLevel > 0) {
            if (piercingIgnoreEntityIds == null) {
                piercingIgnoreEntityIds = new IntOpenHashSet(5);
            }
            if (piercingIgnoreEntityIds.size() >= pierceLevel + 1) {
                discard();
                return false;
            }
            piercingIgnoreEntityIds.add(target.getId());
        }
        Vec3 motion = getDeltaMovement();
        double damage = Math.ceil(Math.clamp(motion.length() * baseDamage, 0.0, Integer.MAX_VALUE));
        if (critArrow) {
            damage += level().getRandom().nextInt((int) damage / 2 + 2);
        }
        Entity owner = getOwner();
        boolean hit = target.hurt(damageSources().arrow(this, owner), (float) damage);
        if (hit && target instanceof LivingEntity && pierceLevel <= 0) {
            discard();
        }
        return hit;
    }
}
