// Stand-in for the host: Minecraft's Blaze.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Blaze extends Monster {
    public Blaze(EntityType<? extends Blaze> type, Level level) {
        super(type, level);
        this.xpReward = 10;
    }

    @Override
    protected void defineAttributes(AttributeMap map) {
        super.defineAttributes(map);
        // Minecraft's Blaze also sets a follow range of 48; this stub does not.
        map.define(Attributes.MOVEMENT_SPEED, 0.23);
        map.define(Attributes.ATTACK_DAMAGE, 6.0);
    }
}
