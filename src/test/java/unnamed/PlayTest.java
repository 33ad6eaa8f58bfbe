/*
 * Tests one round's rules directly against the world. Each test gets a new round with the player
 * dived down, then moves, hits or uses up creatures by hand and ticks the loop itself under the
 * HG.class lock. creatures() lists the catchable ones, leaving out turrets, and meet() puts one on
 * the player so that the next tick registers a catch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.CodeBuffer;
import game.Creature;
import game.Effect;
import game.GfxUtil;
import game.MathUtil;
import game.Player;
import game.Point;
import game.Progress;
import game.Tables;
import game.Tally;
import game.Turret;
import java.util.Vector;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
  @BeforeClass
  public static void start() throws Exception {
    Game.start();
    CodeBuffer.setCodes(new int[] {'T', 'E', 'S', 'T'});
  }

  private Player player;

  /** A new game's round, as command 19 starts it, with the player dived down among the creatures. */
  @Before
  public void round() throws Exception {
    // Returning to the main menu first means that command 19 always starts from the same screen.
    Game.command(0x500C, -1);
    player = Game.newRound();
    synchronized (HG.class) {
      Game.key(6);
      // Six ticks let the dive finish, and a player size of 128 checks that it did.
      Game.ticks(6);
    }
    assertEquals("Fire takes the player down", 128, player.size);
  }

  private static Vector creatures() {
    Vector v = new Vector();
    for (int i = 0; i < HG.actors.size(); i++) {
      Object a = HG.actors.elementAt(i);
      if (a instanceof Creature && !(a instanceof Turret)) {
        v.addElement(a);
      }
    }
    return v;
  }

  /** Puts the creature's centre on the player's and lets the world tick. */
  private void meet(Creature c) {
    // Shifting by the difference between the centres keeps whatever offset lies between position
    // and getX, so the two centres end up equal.
    c.position.x += player.getX() - c.getX();
    c.position.y += player.getY() - c.getY();
    Game.ticks(1);
  }

  @Test
  public void aCatchRaisesScoreAndEnergy() {
    synchronized (HG.class) {
      Creature c = (Creature)creatures().elementAt(0);
      int score = HG.getScore();
      int energy = player.energy;
      int lives = c.priority;
      meet(c);
      assertTrue(HG.getScore() > score);
      assertTrue(player.energy > energy);
      assertEquals("a caught creature loses a life and respawns", lives - 1, c.priority);
    }
  }

  @Test
  public void twoQuickCatchesPayTheComboBonus() {
    synchronized (HG.class) {
      Vector v = creatures();
      Creature a = (Creature)v.elementAt(0);
      Creature b = (Creature)v.elementAt(1);
      // Two onHit calls in a row make two catches inside one tick. Removing every actor afterwards
      // means nothing else changes the score during the 40 ticks, so the rise is exactly the bonus
      // at index 1.
      player.onHit(a);
      player.onHit(b);
      HG.actors.removeAllElements();
      int score = HG.getScore();
      Game.ticks(40);
      assertEquals(score + Tables.bonusValues[1], HG.getScore());
    }
  }

  @Test
  public void energyIsClampedAndLowEnergyWarns() {
    synchronized (HG.class) {
      // One below the maximum plus a catch would go over, so energy must stop at maxEnergy in
      // fixed point; a twentieth of the maximum counts as low.
      player.energy = MathUtil.toFixed(Player.maxEnergy() - 1);
      player.onHit((Creature)creatures().elementAt(0));
      assertEquals(MathUtil.toFixed(Player.maxEnergy()), player.energy);
      assertFalse(player.isLowEnergy());
      player.energy = MathUtil.toFixed(Player.maxEnergy() / 20);
      assertTrue(player.isLowEnergy());
    }
  }

  @Test
  public void roundIsWonWhenEveryCreatureIsUsedUp() {
    synchronized (HG.class) {
      int level = Tally.getLevel();
      int step = Progress.getStep();
      Vector v = creatures();
      for (int i = 0; i < v.size(); i++) {
        Creature c = (Creature)v.elementAt(i);
        while (!c.isFinished()) {
          c.onTick();
        }
      }
      // With every creature used up, one tick shows screen 22, raises the level and the step by
      // one and grants one point.
      Game.ticks(1);
      assertEquals(22, Game.screenId());
      assertEquals(level + 1, Tally.getLevel());
      assertEquals(step + 1, Progress.getStep());
      assertEquals(1, Tally.getPoints());
    }
  }

  @Test
  public void worldDistancesAndDriftsAreInMapUnits() {
    synchronized (HG.class) {
      // The effect starts with y 0 and x equal to the screen width times 16; one update gives it a
      // negative y.
      Effect left = new Effect(new Point(GfxUtil.screenWidth << 4, 0), 9);
      left.update();
      assertTrue("left of the screen centre it drifts up", left.position.y < 0);
      // 2 × 40000 × 40000 is 3,200,000,000, more than an int can hold, so distanceSquared has to
      // work in long to match.
      assertEquals(2L * 40000 * 40000, Point.distanceSquared(new Point(), new Point(40000, 40000)));
    }
  }

  @Test
  public void roundIsLostWhenEnergyRunsOut() {
    synchronized (HG.class) {
      player.energy = 1;
      Game.ticks(1);
      assertEquals(23, Game.screenId());
      assertTrue(HG.gameOver);
    }
  }
}
