/*
 * Plays one game through the live loop, one stage per test, each starting where the last one
 * stopped. The tests share a single running MIDlet, so the name-sorted order a_ to d_ lets a later
 * test rely on the name, round, points and player left by an earlier one. Keys and the checks on
 * them are grouped under the HG.class lock, so that they fall between the same two ticks of the
 * loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.ActionIcon;
import game.CodeBuffer;
import game.HighScores;
import game.ListScreen;
import game.Player;
import game.Tally;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game's flow in the order a player meets it: a new game, pause, a won round, a lost one. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlowTest {
  @BeforeClass
  public static void start() throws Exception {
    Game.start();
  }

  @Test
  public void a_newGameAsksForTheNameThenStarts() throws Exception {
    // From the main menu (12), key 6 opens screen 13; with no name stored yet, key 6 there leads
    // to the name entry 18 instead of a round.
    Game.key(6);
    assertEquals(13, Game.screenId());
    Game.key(6);
    assertEquals("no name yet: the name entry", 18, Game.screenId());
    Game.key(2);
    Game.key(4);
    Game.key(5);
    Game.key(7);
    assertEquals("QKAYER", CodeBuffer.asString().trim());
    assertEquals(20, Game.screenId());
    Game.key(6);
    // A null old player means that any player at all counts as the new round.
    Game.waitForRound(null);
    assertTrue(HG.inGame);
  }

  @Test
  public void b_pauseStopsTheWorldAndResumeGoesOn() throws Exception {
    Player p = HG.getPlayer();
    int frame;
    int x;
    // Pausing and reading x and the frame count under one lock keeps a tick from moving the player
    // between them.
    synchronized (HG.class) {
      Game.key(8);
      assertEquals(15, Game.screenId());
      x = p.position.x;
      frame = HG.frameCount;
    }
    // The loop keeps counting frames while paused, so 400 more frames with x unchanged show that
    // the world stood still.
    Game.waitFor(() -> HG.frameCount > frame + 400);
    synchronized (HG.class) {
      assertEquals(x, p.position.x);
      Game.key(6);
      assertSame(null, HG.currentScreen());
      Game.ticks(1);
      assertTrue(p.position.x != x);
    }
  }

  @Test
  public void c_wonRoundOffersUpgrades() throws Exception {
    Player old = HG.getPlayer();
    synchronized (HG.class) {
      // Each creature except the turrets is ticked until it is finished, and the next world tick
      // then finds the round won.
      for (int i = HG.actors.size(); --i >= 0;) {
        Object a = HG.actors.elementAt(i);
        if (a instanceof game.Creature && !(a instanceof game.Turret)) {
          while (!((game.Actor)a).isFinished()) {
            ((game.Creature)a).onTick();
          }
        }
      }
      Game.ticks(1);
      assertEquals(22, Game.screenId());
    }
    // The won-round screen gives way to the upgrade list 49 by itself, so the test polls for it.
    Game.waitFor(() -> Game.screenId() == 49);
    synchronized (HG.class) {
      ListScreen upgrades = HG.currentScreen();
      assertTrue(upgrades.getSelectedItem() instanceof ActionIcon);
      assertEquals(1, Tally.getPoints());
      // With one point, two presses of key 4 still leave count 0 at 1; key 3 takes the unit back
      // and returns the point.
      Game.key(4);
      Game.key(4);
      assertEquals("one point to spend", 1, Tally.getCount(0));
      Game.key(3);
      assertEquals(0, Tally.getCount(0));
      assertEquals(1, Tally.getPoints());
      // Key 4 spends the point again, and it stays spent while detail 21 opens and closes; the
      // reach percent read below is then above 100.
      Game.key(4);
      Game.key(7);
      assertEquals("the left soft key opens the detail", 21, Game.screenId());
      Game.key(7);
      assertSame(upgrades, HG.currentScreen());
    }
    int speed = Tally.getReachPercent();
    assertTrue(speed > 100);
    synchronized (HG.class) {
      // Key 5 moves the focus until a Button holds it, and key 6 on it starts the next round.
      while (!(HG.currentScreen().getSelectedItem() instanceof game.Button)) {
        Game.key(5);
      }
      Game.key(6);
    }
    Game.waitForRound(old);
    assertEquals(1, game.Progress.getStep());
  }

  @Test
  public void d_lostRoundPutsTheScoreIntoTheTable() throws Exception {
    synchronized (HG.class) {
      // Score 12000 with energy 1 makes the next tick lose the round (23) with a score worth
      // entering.
      HG.getPlayer().score = 12000;
      HG.getPlayer().energy = 1;
      Game.ticks(1);
      assertEquals(23, Game.screenId());
    }
    Game.waitFor(() -> Game.screenId() == 48);
    Game.key(7);
    assertEquals(26, Game.screenId());
    Game.key(6);
    assertEquals(25, Game.screenId());
    // The score under the entered name lands at index 2, with 10000 just below it at index 3.
    assertEquals(12000, HighScores.getScore(2, false));
    assertEquals("QKAYER", HighScores.getName(2, false));
    assertEquals(10000, HighScores.getScore(3, false));
    Game.key(6);
    // Key 6 on the main menu opens the game menu, which has one entry because a lost game leaves
    // nothing to continue.
    Game.waitFor(() -> Game.screenId() == 12);
    Game.key(6);
    assertEquals("no game to continue", 1, HG.currentScreen().itemCount);
  }
}
