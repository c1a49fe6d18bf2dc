// Stand-in for Material's ShapeAppearanceModel (type only: no corner or edge treatments here).
package app.shape;

public class ShapeModel {
}
