// Stand-in for the host: Minecraft's PlayerModel.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(boolean slim) {
        this.slim = slim;
    }

}
