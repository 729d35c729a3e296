// Stand-in for the host: GeckoLib's GeoItem.
package software.bernie.geckolib.animatable;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.constant.GeckoLibConstants;

/** An animated item; each stack is told apart by an id stored on it. */
public interface GeoItem extends SingletonGeoAnimatable {

    /** The stack's animatable id, giving it a new one first when it has none. */
    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        Long id = stack.get(GeckoLibConstants.STACK_ANIMATABLE_ID_COMPONENT);
        if (id == null) {
            id = GeckoLibConstants.nextAnimatableId();
            stack.set(GeckoLibConstants.STACK_ANIMATABLE_ID_COMPONENT, id);
        }
        return id;
    }

    /** The stack's animatable id, or {@link Long#MAX_VALUE} when it has none. */
    static long getId(ItemStack stack) {
        Long id = stack.get(GeckoLibConstants.STACK_ANIMATABLE_ID_COMPONENT);
        return id == null ? Long.MAX_VALUE : id;
    }

    /** Hands the item's render provider to the consumer; the client asks once per item. */
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
    }
}
