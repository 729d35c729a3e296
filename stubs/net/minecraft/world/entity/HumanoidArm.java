// Stand-in for the host: Minecraft's HumanoidArm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT;

}
