/*
 * Stand-in for the HintCase library's closing circle animation; like every stand-in animator it
 * leaves the hint to close at once.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcaseassets.shapeanimators;

import quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcase.ShapeAnimator;

public class UnrevealCircleShapeAnimator extends ShapeAnimator {
}
