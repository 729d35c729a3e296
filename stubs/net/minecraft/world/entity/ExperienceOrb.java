// Stand-in for the host: Minecraft's ExperienceOrb.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A lump of experience lying in the level. */
public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Spawns orbs worth {@code amount} in total, split into vanilla-sized lumps. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int lump = getExperienceValue(amount);
            amount -= lump;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, lump));
        }
    }

    /** The largest standard orb size not above the amount. */
    public static int getExperienceValue(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
        for (int size : sizes) {
            if (amount >= size) {
                return size;
            }
        }
        return 1;
    }
}
