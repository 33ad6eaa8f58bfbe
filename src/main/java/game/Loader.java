package game;

import unnamed.HG;

/** What LoadThread does around its loading: state 0 is the launch, any other a round. */
public final class Loader
{
  public static void start(int state) {
    if (state != 0) {
      HG.clearWorld();
    }
  }

  public static void finish(int state) {
    if (state == 0) {
      HG.showScreen(new ListScreen(12));
    } else {
      HG.startRound();
    }
  }
}
