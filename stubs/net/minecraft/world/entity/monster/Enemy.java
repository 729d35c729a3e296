// Stand-in for the host: Minecraft's Enemy.
package net.minecraft.world.entity.monster;

/** Marks hostile creatures. */
public interface Enemy {
}
