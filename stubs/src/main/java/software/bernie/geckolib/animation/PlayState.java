/* Stand-in for GeckoLib's PlayState (the library isn't served here): whether a controller keeps playing. */
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE, STOP
}
