// Stand-in for the host: GeckoLib's GeckoLibConstants.
package software.bernie.geckolib.constant;

import com.mojang.serialization.Codec;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;

public final class GeckoLibConstants {
    public static final String MODID = "geckolib";

    /** The per-stack animatable id, registered as {@code geckolib:stack_animatable_id}. */
    public static final DataComponentType<Long> STACK_ANIMATABLE_ID_COMPONENT = DataComponentType.<Long>builder()
            .persistent(Codec.LONG)
            .networkSynchronized(ByteBufCodecs.VAR_LONG)
            .build();

    /**
     * An in-memory counter starting at 0 and lost on restart, unlike GeckoLib, which hands out
     * stack ids from data saved with the server's world.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong();

    static {
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(
                ResourceLocation.fromNamespaceAndPath(MODID, "stack_animatable_id"), STACK_ANIMATABLE_ID_COMPONENT);
    }

    private GeckoLibConstants() {}

    public static long nextAnimatableId() {
        return NEXT_ID.getAndIncrement();
    }
}
