// Stand-in for the host: Minecraft's Abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    /**
     * Unlike in Minecraft, there is no setter, so this stays 0.1.
     */
    private float walkingSpeed = 0.1F;

    public float getWalkingSpeed() {
        return walkingSpeed;
    }

}
