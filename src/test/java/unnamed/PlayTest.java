package unnamed;

import static org.junit.Assert.assertTrue;

import game.CodeBuffer;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
  @BeforeClass
  public static void start() throws Exception {
    Game.start();
    CodeBuffer.setCodes("TESTER    ".toCharArray().length == 10 ? new int[] {'T', 'E', 'S', 'T'} : null);
  }

  @Test
  public void roundStarts() throws Exception {
    synchronized (HG.class) {
      HG.startRound();
    }
    assertTrue(HG.getPlayer() != null);
  }
}
