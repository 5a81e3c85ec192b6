package app.core;

/**
 * Where a text sits on the screen: the index of the text in its list and the rectangle
 * (x1, y1)-(x2, y2) it covers.
 */
public class TextSpan {

    private final int textIndex;
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public TextSpan(int textIndex, float x1, float y1, float x2, float y2) {
        this.textIndex = textIndex;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public int getTextIndex() {
        return textIndex;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }
}
