/*
 * Covers the ten named counters in HighScores: renaming one through the names list, and raising
 * one by catching the creature in a round that carries a name tag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.CodeBuffer;
import game.Creature;
import game.HighScores;
import game.ItemEntry;
import game.ListScreen;
import game.Player;
import game.Unit;
import org.junit.BeforeClass;
import org.junit.Test;

public class NamesTest {
  @BeforeClass
  public static void start() throws Exception {
    Game.start();
  }

  @Test
  public void renameThroughTheListAndBackToTheDefaultWithSpaces() {
    Game.command(0x500C, -1);
    Game.command(0x4000 | 37, -1);
    ListScreen list = HG.currentScreen();
    // 10 names plus 9 spacer rows make 19 items.
    assertEquals("ten names, a space between each two", 19, list.itemCount);
    Game.key(5);
    assertTrue(list.getSelectedItem() instanceof ItemEntry);
    // Key 7 opens edit screen 19 for the focused name; key 2 changes its L to M, and key 7 saves
    // and returns to 37, so Lucky becomes MUCKY.
    Game.key(7);
    assertEquals(19, Game.screenId());
    Game.key(2);
    Game.key(7);
    assertEquals(37, Game.screenId());
    assertEquals("MUCKY", HighScores.getName(1, true));

    Game.key(7);
    // Filling the shared text buffer with spaces makes a blank name, and saving a blank brings
    // back the default.
    java.util.Arrays.fill(ListScreen.text, ' ');
    Game.key(7);
    assertEquals("all spaces bring the default name back", "Lucky", HighScores.getName(1, true));
  }

  @Test
  public void catchingTheTaggedCreatureCountsItsName() throws Exception {
    CodeBuffer.setCodes(new int[] {'T'});
    Game.newRound();
    synchronized (HG.class) {
      Player p = HG.getPlayer();
      Creature tagged = null;
      for (int i = 0; i < HG.actors.size(); i++) {
        Object a = HG.actors.elementAt(i);
        if (a instanceof Creature && ((Unit)a).timed) {
          tagged = (Creature)a;
        }
      }
      assertTrue("one creature wears a name tag", tagged != null);
      int index = HighScores.randomIndex();
      int[] before = new int[10];
      for (int i = 0; i < 10; i++) {
        before[i] = HighScores.getScore(i, true);
      }
      // Key 6 and six ticks take the player down among the creatures; the tagged creature is then
      // moved onto the player's centre.
      Game.key(6);
      Game.ticks(6);
      tagged.position.x += p.getX() - tagged.getX();
      tagged.position.y += p.getY() - tagged.getY();
      Game.ticks(1);
      // Summing the changes over all ten counters shows that exactly one rose by one, whichever
      // index it was.
      int raised = 0;
      for (int i = 0; i < 10; i++) {
        raised += HighScores.getScore(i, true) - before[i];
      }
      assertEquals("one name's count rises by one", 1, raised);
    }
  }
}
