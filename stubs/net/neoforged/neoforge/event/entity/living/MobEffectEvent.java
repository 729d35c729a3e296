// Stand-in for the host: NeoForge's MobEffectEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Events about effects on a living entity. */
public abstract class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** Asks whether an effect may be added; listeners can force or refuse it. */
    public static class Applicable extends MobEffectEvent {
        private final Entity effectSource;
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effectInstance, Entity effectSource) {
            super(entity, effectInstance);
            this.effectSource = effectSource;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        /**
         * The final answer: DEFAULT defers to the entity's own check, passed in by the caller.
         */
        public boolean getApplicationResult(boolean defaultApplicable) {
            return switch (result) {
                case APPLY -> true;
                case DO_NOT_APPLY -> false;
                case DEFAULT -> defaultApplicable;
            };
        }

        public enum Result {
            APPLY,
            DO_NOT_APPLY,
            DEFAULT
        }
    }
}
