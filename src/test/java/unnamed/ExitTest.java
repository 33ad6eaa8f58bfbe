package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest {
  /** The main menu's last entry opens screen 31, which ends the MIDlet: its loop stops. */
  @Test
  public void exitEntryEndsTheMidlet() throws Exception {
    Game.start();
    Game.key(2);
    Game.key(6);
    Thread.sleep(300);
    int frame = HG.frameCount;
    Thread.sleep(500);
    assertEquals(frame, HG.frameCount);
    assertEquals("the emulator has let go of the MIDlet", null, org.microemu.MIDletBridge.getMIDletContext((javax.microedition.midlet.MIDlet)HG.midlet));
  }
}
