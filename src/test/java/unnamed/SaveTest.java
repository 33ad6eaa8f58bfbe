/*
 * Checks what survives a restart over the same record store. The test changes options, names,
 * scores and a game in progress, and quits so that they are written. It then clears the in-memory
 * copies as a new launch would and has screen 12 read them back. A second test loads an empty
 * saved-game stream.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.CodeBuffer;
import game.GfxUtil;
import game.HighScores;
import game.ListScreen;
import game.Player;
import game.Progress;
import game.SaveGame;
import game.Tally;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.Test;

public class SaveTest {
  /** What a second start over the same record store begins with, before screen 12 reads it. */
  private static void freshStart() {
    HighScores.init();
    CodeBuffer.setCodes(null);
    // The defaults are copied into HG.options element by element, so the array that HG holds stays
    // the same one.
    System.arraycopy(ListScreen.createDefaultOptions(), 0, HG.options, 0, HG.options.length);
    Tally.reset();
    Progress.resetStep();
    SaveGame.loaded = false;
  }

  @Test
  public void optionsScoresNamesAndTheGameSurviveASecondStart() throws Exception {
    Game.start();
    CodeBuffer.setCodes(new int[] {'S', 'A', 'V', 'E', 'R'});
    Game.command(0x4000 | 30, -1);
    // Key 6 on the options screen turns easy mode on, a change the restart has to keep.
    Game.key(6);
    assertEquals(1, HG.getVar(0));
    HighScores.achievements.setElementAt("PLD GUS", 0);
    HighScores.addScore(30000, "SAVER");

    Game.newRound();
    int energy;
    synchronized (HG.class) {
      Player p = HG.getPlayer();
      p.score = 777;
      energy = p.energy;
      // A level and a count at index 2 are added, so the saved Tally differs from the reset one.
      Tally.nextLevel();
      Tally.adjustCountUp(2);
      // Key 8 pauses, three presses of key 5 reach the entry that quits to the main menu, and key
      // 6 quits; slot 2 then holds the game.
      Game.key(8);
      Game.key(5);
      Game.key(5);
      Game.key(5);
      Game.key(6);
    }
    assertEquals("quit to the main menu", 12, Game.screenId());
    assertTrue(GfxUtil.isSlotSet(2));

    freshStart();
    Game.command(0x500C, -1);
    assertEquals(1, HG.getVar(0));
    assertEquals("PLD GUS", HighScores.getName(0, true));
    assertEquals(30000, HighScores.getScore(0, false));
    assertEquals("SAVER", CodeBuffer.asString());
    assertEquals(1, Tally.getCount(2));

    // Key 6 opens the game menu, now with Continue in it; key 6 on its focused entry resumes the
    // saved round.
    Game.key(6);
    assertEquals("Continue is offered beside New game", 2, HG.currentScreen().itemCount);
    Game.key(6);
    Game.waitFor(() -> HG.getPlayer() != null && HG.currentScreen() == null);
    assertEquals("the round starts from the saved score", 777, HG.getPlayer().savedScore);
    assertEquals("and the saved energy", energy, HG.getPlayer().savedEnergy);
  }

  @Test
  public void aShortSavedGameLoadsZeroCounts() {
    // An empty stream holds no counts: load returns without throwing and leaves count 0 at zero.
    Tally.load(new DataInputStream(new ByteArrayInputStream(new byte[0])));
    assertEquals(0, Tally.getCount(0));
  }
}
