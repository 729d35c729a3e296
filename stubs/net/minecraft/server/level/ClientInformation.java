// Stand-in for the host: Minecraft's ClientInformation.
package net.minecraft.server.level;

import net.minecraft.world.entity.HumanoidArm;

/** The options a client reports about itself. */
public record ClientInformation(String language, int viewDistance, HumanoidArm mainHand) {
    public static ClientInformation createDefault() {
        return new ClientInformation("en_us", 2, HumanoidArm.RIGHT);
    }
}
