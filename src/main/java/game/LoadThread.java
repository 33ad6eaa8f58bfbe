/*
 * A thread that runs the loading sequence for a given state. State 0 first initialises HG and
 * loads fonts, images, sprites, tiles and the more-games data. Every state then runs Loader.start,
 * loads sounds, layouts and screen data, sets progress to 100, sleeps 200 through HG.sleep and
 * calls Loader.finish. Any Throwable stops the sequence with result -1.
 */
package game;

import unnamed.HG;

public final class LoadThread extends Thread
{
  public int state;
  public int argument;
  public int result;
  public int progress = 0;

  public LoadThread(int state, int argument)
  {
    this.state = state;
    this.argument = argument;
    this.result = -1;
  }

  public final void run()
  {
    try {
      switch(state) {
        case 0:
          HG.initAll();
          GfxUtil.loadFonts();
          GfxUtil.loadImage("/gt");
          GfxUtil.loadImage("/c");
          GfxUtil.loadImage("/f");
          HG.assetsLoaded = true;
          GfxUtil.loadSprites();
          GfxUtil.loadTiles();
          ListScreen.initMoreGames();
          break;
      }
      Loader.start(state);
      GfxUtil.loadSounds();
      GfxUtil.loadLayouts();
      ListScreen.loadScreenData();
      GfxUtil.initData();
      this.progress = 100;
      HG.sleep(200L);
      Loader.finish(state);
      System.gc();
    }
    catch (Throwable e) {
      this.result = -1;
    }
  }
}
