// Stand-in for the host: Minecraft's Cow.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Cow extends Mob {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
        // The reward is fixed at 1 here; in Minecraft a killed animal gives 1 to 3 experience at
        // random.
        this.xpReward = 1;
    }

    @Override
    protected void defineAttributes(AttributeMap map) {
        super.defineAttributes(map);
        map.define(Attributes.MAX_HEALTH, 10.0);
        map.define(Attributes.MOVEMENT_SPEED, 0.2);
    }
}
