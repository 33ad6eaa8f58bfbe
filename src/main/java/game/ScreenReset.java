package game;

import unnamed.HG;

/** Back at the main menu: the world is gone, its alarm and messages with it. */
public final class ScreenReset
{
  public static void apply(ListScreen screen) {
    HG.clearWorld();
    Music.setAlarm(false);
    Hud.reset();
  }
}
