/*
 * A mutable integer 2D point with helpers for squared distance, subtraction into a given result
 * point, halving in place and scaling up by 64.
 */
package game;

public final class Point
{
  public int x;
  public int y;

  public Point()
  {
    this.y = 0;
    this.x = 0;
  }

  public Point(Point other) {
    this.x = other.x;
    this.y = other.y;
  }

  public Point(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public static final long distanceSquared(Point a, Point b)
  {
    int dx = b.x - a.x;
    int dy = b.y - a.y;
    // The sum is computed in long. A wrapped negative result becomes Long.MAX_VALUE.
    long dist = (long)dx * dx + (long)dy * dy;
    if (dist < 0L) dist = Long.MAX_VALUE;

    return dist;
  }

  public final void normalize()
  {
    this.x = (this.x * 100 / 100);
    this.y = (this.y * 100 / 100);
  }

  public static void subtract(Point a, Point b, Point result)
  {
    result.x = (a.x - b.x);
    result.y = (a.y - b.y);
  }

  public final void halve()
  {
    // Integer division truncates toward zero, so -3 becomes -1.
    this.x = (this.x == 0 ? 0 : this.x / 2);
    this.y = (this.y == 0 ? 0 : this.y / 2);
  }

  public static Point toFixed(Point p) {
    // Shifting left by 12 and then dividing by 64 multiplies by 64, so 3 becomes 192.
    return new Point((p.x << 12) / 64, (p.y << 12) / 64);
  }
}
