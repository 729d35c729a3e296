// Stand-in for the host: Minecraft's EnderDragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.xpReward = 500;
    }

    @Override
    protected void defineAttributes(AttributeMap map) {
        super.defineAttributes(map);
        map.define(Attributes.MAX_HEALTH, 200.0);
    }

    /** The dragon dies over 200 ticks and lets its experience out in a burst every 50 of them. */
    @Override
    protected void tickDeath() {
        deathTime++;
        if (deathTime % 50 == 0) {
            dropExperience(lastHurtByPlayer);
        }
        if (deathTime >= 200 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }
}
