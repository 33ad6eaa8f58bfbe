package game;

/**
 * The world's random numbers: a linear congruential sequence that units reseed from their type,
 * and the ranges from which creatures draw their bonuses.
 */
public final class Rng
{
  /** Per bonus index: the lowest and highest value drawn (percentages, pixels or ms). */
  private static final int[][] BONUS = {
    { 100, 100 },
    { 85, 115 },
    { 90, 110 },
    { 90, 110 },
    { 80, 120 },
    { 0, 400 },
    { 0, 12 },
    { 0, 8 },
    { 40, 60 },
  };

  private static long seed = System.currentTimeMillis();
  private static boolean paused;

  public static void reseed(int value) {
    seed = value * 7919L + System.currentTimeMillis();
  }

  /** While paused the sequence does not advance, so every draw repeats the last one. */
  public static void setPaused(boolean p) {
    paused = p;
  }

  private static int next(int bound) {
    long s = seed * 0x5DEECE66DL + 11L & 0xFFFFFFFFFFFFL;
    if (!paused) {
      seed = s;
    }
    return (int)((s >>> 17) % bound);
  }

  public static int getBonus(int index) {
    int[] r = BONUS[index];
    return r[0] + next(r[1] - r[0] + 1);
  }

  /** A creature type within reach of the current step: step 0 draws 0..1, step 4 draws 0..5. */
  public static int nextUnitType() {
    return next(MathUtil.clamp(Progress.getStep() + 2, 2, 6));
  }
}
