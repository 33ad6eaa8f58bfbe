package game;

/**
 * Fixed-point helpers: 16.16 values, angles in degrees (360 is a full turn), a 360-entry sine
 * table and 16 sprite directions.
 */
public final class MathUtil
{
  private static final int[] SINE = new int[360];

  static {
    for (int i = 0; i < 360; i++) {
      SINE[i] = (int)(Math.sin(Math.toRadians(i)) * 65536.0);
    }
  }

  public static int toFixed(int v) {
    return v << 16;
  }

  public static int fixed(int v) {
    return toFixed(v);
  }

  public static int fromFixed(int v) {
    return v >> 16;
  }

  /** Drops the fraction, keeping a whole fixed-point value. */
  public static int unpack(int v) {
    return v & 0xffff0000;
  }

  public static int mul(int a, int b) {
    return (int)(((long)a * b) >> 16);
  }

  public static int div(int a, int b) {
    return (int)(((long)a << 16) / b);
  }

  public static int clamp(int v, int lo, int hi) {
    return v < lo ? lo : (v > hi ? hi : v);
  }

  /** Wraps v into 0..n-1, for indices and angles alike. */
  public static int wrap(int v, int n) {
    v %= n;
    return v < 0 ? v + n : v;
  }

  /** Sine table index of a fixed-point angle. */
  public static int toIndex(int angle) {
    return wrap(fromFixed(angle), 360);
  }

  /** A whole number taken as degrees, as a sine table index. */
  public static int angleOf(int v) {
    return wrap(v, 360);
  }

  public static int sin(int index) {
    return SINE[wrap(index, 360)];
  }

  public static int cos(int index) {
    return sin(index + 90);
  }

  public static int sinOf(int amplitude, int index) {
    return mul(amplitude, sin(index));
  }

  /** A bob of one sine period every 3.6 s of game time. */
  public static int wave(int millis) {
    return sin(millis / 10);
  }

  /** Degrees 0..359 of the vector, y growing downward on screen. */
  public static int angleOf(int dx, int dy) {
    // CLDC has no atan2: the table angle whose direction lies closest to the vector wins.
    int best = 0;
    long bestDot = Long.MIN_VALUE;
    for (int a = 0; a < 360; a++) {
      long dot = (long)dx * cos(a) - (long)dy * sin(a);
      if (dot > bestDot) {
        bestDot = dot;
        best = a;
      }
    }
    return best;
  }

  public static int vectorLength(int[] v) {
    return (int)Math.sqrt((double)v[0] * v[0] + (double)v[1] * v[1]);
  }

  /** One of 16 sprite directions for a fixed-point angle. */
  public static int toFrame(int angle) {
    return (toIndex(angle) << 4) / 360;
  }
}
