package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game: the canvas, its loop and the launch loading. */
public class GameMIDlet extends MIDlet
{
  private HG canvas;

  protected void startApp() {
    if (canvas == null) {
      HG.midlet = this;
      canvas = new HG();
      Display.getDisplay(this).setCurrent(canvas);
      canvas.start();
    }
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
