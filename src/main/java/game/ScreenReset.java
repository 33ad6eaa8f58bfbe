package game;

import unnamed.HG;

/**
 * Back at the main menu: the world is gone, its alarm and messages with it, and what changed
 * since the saved data was read is written.
 */
public final class ScreenReset
{
  public static void apply(ListScreen screen) {
    if (GfxUtil.isRestored()) {
      SaveGame.flush();
    }
    HG.clearWorld();
    Music.setAlarm(false);
    Hud.reset();
  }
}
