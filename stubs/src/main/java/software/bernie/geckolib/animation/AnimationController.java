/* Stand-in for GeckoLib's AnimationController (the library isn't served here): a named controller with a state handler,
 * its current animation and its triggerable animations. Nothing is drawn; {@link #process} runs the handler. */
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final int transitionLength;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentAnimation;
    private RawAnimation triggeredAnimation;
    private boolean stopped = true;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return name;
    }

    public T getAnimatable() {
        return animatable;
    }

    public int getTransitionLength() {
        return transitionLength;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) return false;
        triggeredAnimation = animation;
        currentAnimation = animation;
        stopped = false;
        return true;
    }

    public boolean isPlayingTriggeredAnimation() {
        return triggeredAnimation != null && !stopped;
    }

    /**
     * A RawAnimation with no stages still leaves the controller playing here, while GeckoLib stops
     * the controller when given null or an animation with no stages.
     */
    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
        stopped = animation == null;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    /**
     * Clears the current and triggered animations at once, whereas GeckoLib only flags the
     * animation for a reload on the next update.
     */
    public void forceAnimationReset() {
        currentAnimation = null;
        triggeredAnimation = null;
    }

    public void stop() {
        triggeredAnimation = null;
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** One update: runs the state handler; a STOP result stops the controller. */
    public PlayState process(AnimationState<T> state) {
        PlayState result = stateHandler.handle(state.withController(this));
        if (result == PlayState.STOP) stop();
        return result;
    }
}
