// Stand-in for the host: Minecraft's Zombie.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes(AttributeMap map) {
        super.defineAttributes(map);
        map.define(Attributes.MOVEMENT_SPEED, 0.23);
        map.define(Attributes.ATTACK_DAMAGE, 3.0);
        // Minecraft also gives zombies a follow range of 35 and a chance to spawn reinforcements.
        map.define(Attributes.ARMOR, 2.0);
    }
}
