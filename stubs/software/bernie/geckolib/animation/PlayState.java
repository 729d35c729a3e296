// Stand-in for the host: GeckoLib's PlayState.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}
