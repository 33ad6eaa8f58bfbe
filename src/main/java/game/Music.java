package game;

import unnamed.HG;

/**
 * The game's tunes over GfxUtil's sound bank: the music (six tunes), the catch jingles
 * (34..38), the low-energy alarm (sound 10) and the per-round title numbers.
 */
public final class Music
{
  private static boolean alarm;

  /** Sound ids of the six tunes. */
  private static final int[] TUNES = { 0, 1, 2, 11, 12, 13 };

  /** A tune, picked at random by an AudioHolder's animation, loops while music is on. */
  public static void start() {
    if (HG.musicOn) {
      AudioHolder holder = new AudioHolder();
      GfxUtil.loopSound(TUNES[holder.sound != null ? holder.sound.getFrameId() : 0]);
    }
  }

  /** Stops the music. */
  public static void stop() {
    for (int i = 0; i < TUNES.length; i++) {
      if (GfxUtil.loopingSound() == TUNES[i]) {
        GfxUtil.loopSound(-1);
      }
    }
  }

  /** A catch: the boost jingle, a named creature's, a combo's or the plain one. */
  public static void play(int unitType, int value, int nameIndex, boolean boosting, int hits) {
    int id = boosting ? 37 : (nameIndex >= 0 ? 36 : (hits > 1 ? 35 : 34));
    GfxUtil.playSound(id);
  }

  /** The unit's cry, when it is within range of the camera. */
  public static void playFor(Actor unit, int range) {
    if (Point.distanceSquared(Camera.pointOf(unit), Camera.position) <= (long)range * range) {
      GfxUtil.playSound(38);
    }
  }

  /** The low-energy alarm loops while on. */
  public static void setAlarm(boolean on) {
    if (on != alarm) {
      alarm = on;
      if (on) {
        GfxUtil.play(10, -1);
      } else {
        GfxUtil.stopSound(10);
      }
    }
  }

  public static int getMaxLevel() {
    return 10;
  }

  /** The sprite of a round's title number. */
  public static int getTitle(int round) {
    return 63 + round;
  }
}
