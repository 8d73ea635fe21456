/*
 * Stand-in for the HintCase library's shape animator, the animation that opens or closes the hole
 * around the target. The stand-in does not animate: the hint appears and closes at once.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcase;

public class ShapeAnimator {

    public static final ShapeAnimator NO_ANIMATOR = new ShapeAnimator();
}
