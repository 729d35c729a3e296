// Stand-in for the host: GeckoLib's SingletonGeoAnimatable.
package software.bernie.geckolib.animatable;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.entity.Entity;

/**
 * An animatable with one object for many instances (an item), whose state is kept per instance
 * id. Triggers from the server reach the client's state only for animatables registered as
 * synced; the client shares this process, so the trigger is applied to the cache directly.
 */
public interface SingletonGeoAnimatable extends GeoAnimatable {

    static void registerSyncedAnimatable(GeoAnimatable animatable) {
        Synced.ANIMATABLES.add(animatable);
    }

    static boolean isSyncedAnimatable(GeoAnimatable animatable) {
        return Synced.ANIMATABLES.contains(animatable);
    }

    default void triggerAnim(Entity relatedEntity, long instanceId, String controllerName, String animName) {
        if (!isSyncedAnimatable(this)) {
            throw new IllegalStateException("Animatable " + this + " triggers an animation but is not registered as synced");
        }
        getAnimatableInstanceCache().getManagerForId(instanceId).tryTriggerAnimation(controllerName, animName);
    }

    /** The registered synced animatables (by identity). */
    final class Synced {
        private static final Set<GeoAnimatable> ANIMATABLES = Collections.newSetFromMap(new IdentityHashMap<>());

        private Synced() {}
    }
}
