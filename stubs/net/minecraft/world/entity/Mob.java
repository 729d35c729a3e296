// Stand-in for the host: Minecraft's Mob.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A living entity with a target and an on/off switch for its own behaviour; no AI runs here. */
public abstract class Mob extends LivingEntity {
    @Nullable
    private LivingEntity target;
    private boolean noAi;
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes(AttributeMap map) {
        super.defineAttributes(map);
        map.define(Attributes.ATTACK_DAMAGE);
        map.define(Attributes.ATTACK_KNOCKBACK);
    }

    @Nullable
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    protected int getBaseExperienceReward() {
        return xpReward;
    }

}
