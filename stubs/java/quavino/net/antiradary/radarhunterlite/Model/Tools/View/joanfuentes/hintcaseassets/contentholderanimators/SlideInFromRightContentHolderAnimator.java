/*
 * Stand-in for the HintCase library's slide-in animation of the hint block; the stand-in shows the
 * block in place at once.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcaseassets.contentholderanimators;

public class SlideInFromRightContentHolderAnimator {
}
