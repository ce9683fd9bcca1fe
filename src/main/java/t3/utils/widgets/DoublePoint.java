package t3.utils.widgets;

/**
 * A point with double-precision coordinates.
 */
class DoublePoint implements PointLike {
    /**
     * Fields are public and mutable, so instances are shared rather than copied.
     */
    public double x;
    public double y;

    public DoublePoint(final double x, final double y)
    {
        this.x = x;
        this.y = y;
    }
}
