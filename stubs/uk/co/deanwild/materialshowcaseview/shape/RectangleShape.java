// Small working replacement for the MaterialShowcaseView library, which no registry here serves.
package uk.co.deanwild.materialshowcaseview.shape;

/** The size of the highlight drawn over a showcase's target. */
public class RectangleShape {

    private final int width;
    private final int height;

    public RectangleShape(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
