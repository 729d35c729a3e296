// Stand-in for the host: GeckoLib's AnimationController.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * One animation channel. Each evaluation either continues a triggered animation or asks the
 * handler what to play; the stage playing is found from the ticks since the animation started
 * and the stage lengths in the model's animation data.
 */
public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final int transitionLength;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentAnimation;
    private RawAnimation triggeredAnimation;
    private double startTick = -1;
    private String playingStage;
    private boolean stopped = true;

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = stateHandler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        triggeredAnimation = animation;
        currentAnimation = animation;
        startTick = -1;
        stopped = false;
        return true;
    }

    /** Sets the animation to play; the same animation again keeps its progress. */
    public void setAnimation(RawAnimation animation) {
        if (!Objects.equals(animation, currentAnimation)) {
            currentAnimation = animation;
            startTick = -1;
        }
    }

    /** Advances this controller to {@code tick} (in game ticks). */
    public void process(GeoModel<T> model, AnimationState<T> state, double tick) {
        if (triggeredAnimation != null) {
            if (startTick < 0) {
                startTick = tick;
            }
            playingStage = stageAt(model, triggeredAnimation, tick - startTick);
            if (playingStage != null) {
                return;
            }
            triggeredAnimation = null;
            currentAnimation = null;
            startTick = -1;
        }
        PlayState playState = stateHandler.handle(state.withController(this));
        if (playState == PlayState.STOP || currentAnimation == null) {
            stopped = true;
            playingStage = null;
            currentAnimation = null;
            startTick = -1;
            return;
        }
        stopped = false;
        if (startTick < 0) {
            startTick = tick;
        }
        playingStage = stageAt(model, currentAnimation, tick - startTick);
    }

    /** The stage playing after {@code elapsed} ticks; null once every stage has played through. */
    private String stageAt(GeoModel<T> model, RawAnimation animation, double elapsed) {
        List<RawAnimation.Stage> stages = animation.getAnimationStages();
        double remaining = elapsed;
        for (RawAnimation.Stage stage : stages) {
            double length = model.getAnimationLengthTicks(animatable, stage.animationName());
            if (stage.loop() || length < 0 || remaining < length) {
                return stage.animationName();
            }
            remaining -= length;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /** The name of the animation stage playing at the last evaluation, or null when stopped. */
    public String getPlayingAnimationName() {
        return playingStage;
    }

}
