package game;

/**
 * The game's numbers. Unit types 0..5 are creatures, 6 the boss, 7..9 drones, 10 the trap and 11
 * the turret.
 */
public final class Tables
{
  /**
   * Per unit type: reach (speed), unused, catch value (score and energy), stare time (ms a creature
   * stares before fleeing), notice radius, sight range and alert radius (pixels).
   */
  public static final int[][] unitStats = {
    { 110, 0, 40, 900, 40, 30, 60 },
    { 130, 0, 50, 800, 44, 32, 64 },
    { 150, 0, 60, 700, 48, 34, 68 },
    { 170, 0, 70, 600, 52, 36, 72 },
    { 190, 0, 80, 500, 56, 38, 76 },
    { 210, 0, 90, 400, 60, 40, 80 },
    { 200, 0, 200, 1200, 70, 50, 90 },
    { 60, 0, 0, 0, 0, 0, 0 },
    { 60, 0, 0, 0, 0, 0, 0 },
    { 60, 0, 0, 0, 0, 0, 0 },
    { 0, 0, 0, 0, 0, 0, 120 },
    { 80, 0, 30, 0, 20, 20, 20 },
  };

  /** Per unit type: sprite, animation, idle sprite, idle animation. */
  public static final int[][] unitTable = new int[12][];

  /** Per unit type: sound on noticing the player, sound on being caught. */
  public static final int[][] unitSounds = new int[12][];

  /** Per unit type: the third value is the first of its flee sounds. */
  public static final int[][] effectTable = new int[12][];

  static {
    for (int t = 0; t < 12; t++) {
      unitTable[t] = new int[] { 280 + t * 5, 1, 283 + t * 5, 10 };
      unitSounds[t] = new int[] { 33, 34 };
      effectTable[t] = new int[] { 0, 0, 39 };
    }
  }

  /**
   * Per step: layout, energy drain per tick (hundredths of an energy point), and the step's own bonus
   * (step 0 max energy, 1 notice pixels, 2 creature slowdown percent, 3 combo ms, 4 stare ms).
   */
  public static final int[][] stageTable = {
    { 0, 40, 0 },
    { 1, 48, 4 },
    { 2, 56, 10 },
    { 3, 64, 300 },
    { 4, 72, 200 },
  };

  /** Upgrade effects for counts 0..10: reach percent, boost ms, energy drain percent. */
  public static final int[][] speeds = {
    { 100, 103, 106, 109, 112, 115, 118, 121, 124, 127, 130 },
    { 0, 500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000 },
    { 100, 95, 90, 85, 80, 75, 70, 65, 60, 55, 50 },
  };

  /** Combo bonus for 2..6 catches (index = catches - 1) and the boost catch bonus at 5. */
  public static final int[] bonusValues = { 0, 100, 250, 500, 1000, 2000 };

  /** Combo message strings for 2..6 catches. */
  public static final int[] itemIds = { 0x20012, 0x20012, 0x20013, 0x20014, 0x20015, 0x20016 };

  /** Rows 2i and 2i+1 are rope segment i's start and end in each of 16 directions; rows 10..15 centre the head. */
  public static final Point[][] ropePoints = new Point[16][16];

  static {
    for (int f = 0; f < 16; f++) {
      int a = f * 45 / 2;
      for (int seg = 0; seg < 5; seg++) {
        int half = seg == 0 ? 10 : 8;
        int len = seg == 0 ? 14 : 12;
        ropePoints[seg << 1][f] = new Point(half, half);
        ropePoints[(seg << 1) + 1][f] = new Point(half - MathUtil.fromFixed(len * MathUtil.cos(a)), half + MathUtil.fromFixed(len * MathUtil.sin(a)));
      }
      for (int r = 10; r < 16; r++) {
        ropePoints[r][f] = new Point(10, 10);
      }
    }
  }
}
