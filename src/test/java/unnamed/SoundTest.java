/*
 * Checks that the sound option variables decide whether sound 28 plays on a menu move, and which
 * looping sound a round keeps up as the player dives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.CodeBuffer;
import game.GfxUtil;
import org.junit.BeforeClass;
import org.junit.Test;

public class SoundTest {
  @BeforeClass
  public static void start() throws Exception {
    Game.start();
  }

  @Test
  public void soundOptionGatesPlaying() throws Exception {
    synchronized (HG.class) {
      HG.sendCommand(0x500C, -1);
      // Variables 2 and 3 are both turned off; applyOptions makes the change take effect before
      // key 5 moves the focus.
      HG.setVar(2, 0);
      HG.setVar(3, 0);
      GfxUtil.applyOptions();
      Game.key(5);
      assertFalse("sound off: a menu move plays nothing", GfxUtil.isPlaying(28));
      HG.setVar(2, 1);
      GfxUtil.applyOptions();
      Game.key(5);
      assertTrue("sound on: the move's sound plays", GfxUtil.isPlaying(28));
      // Setting variable 2 back to 0 and applying the options stops a sound that is already
      // playing.
      HG.setVar(2, 0);
      GfxUtil.applyOptions();
      assertFalse("turning sound off stops it", GfxUtil.isPlaying(28));
    }
  }

  @Test
  public void loopingSoundFollowsThePlayersState() throws Exception {
    CodeBuffer.setCodes(new int[] {'T'});
    Game.newRound();
    synchronized (HG.class) {
      // Just after the round starts the player is up and loop 4 runs; key 6 and six ticks take the
      // player down, and loop 5 takes over.
      Game.ticks(1);
      assertEquals("up and out of reach", 4, GfxUtil.loopingSound());
      Game.key(6);
      Game.ticks(6);
      assertEquals("down among the creatures", 5, GfxUtil.loopingSound());
    }
  }
}
