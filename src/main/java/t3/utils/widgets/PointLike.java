package t3.utils.widgets;

/**
 * A common interface for a 2D point with x/y
 * coordinate axes.
 */
public interface PointLike
{
}
