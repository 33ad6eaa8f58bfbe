/*
 * Checks the main menu and the screens it opens by sending key codes and screen commands, then
 * reading the screen id and the option variables. Each test starts from screen 12, because command
 * 0x500C with parameter -1 shows the main menu before every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.AboutScreen;
import game.Button;
import game.HelpScreen;
import game.ListScreen;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
  @BeforeClass
  public static void start() throws Exception {
    Game.start();
  }

  @Before
  public void mainMenu() {
    Game.command(0x500C, -1);
  }

  @Test
  public void mainMenuShowsItsEntriesAndMovesTheFocus() {
    ListScreen menu = HG.currentScreen();
    assertEquals(12, menu.screenId);
    assertEquals(7, menu.itemCount);
    for (int i = 0; i < menu.itemCount; i++) {
      assertTrue(menu.getItem(i) instanceof Button);
    }
    assertTrue(menu.getItem(0).isFocused());
    // Key 5 moves the focus down one entry; from entry 1, two presses of key 2 go to entry 0 and
    // then wrap to entry 6.
    Game.key(5);
    assertTrue(menu.getItem(1).isFocused());
    Game.key(2);
    Game.key(2);
    assertTrue("up from the top wraps to the last entry", menu.getItem(6).isFocused());
  }

  /** Options is the fourth entry; back (the right soft key) returns to the main menu. */
  @Test
  public void optionsToggleEasyModeAndBackReturns() {
    Game.key(5);
    Game.key(5);
    Game.key(5);
    Game.key(6);
    assertEquals(30, Game.screenId());
    int before = HG.getVar(0);
    // Key 6 flips variable 0 between 0 and 1, and the current game's easy flag follows it; a
    // second press restores the first value.
    Game.key(6);
    assertEquals(1 - before, HG.getVar(0));
    assertEquals(before == 0, HG.getCurrent().isEasy());
    Game.key(6);
    assertEquals(before, HG.getVar(0));
    Game.key(8);
    assertEquals(12, Game.screenId());
  }

  /** The sounds screen is a radio group: one of its four options is on at a time. */
  @Test
  public void soundsKeepOneOptionOn() {
    // Opening screen 30 first leaves it beneath the sounds screen 0, so two presses of key 8 are
    // needed to get back to 12.
    Game.command(0x4000 | 30, -1);
    Game.command(0x4000, -1);
    assertEquals(0, Game.screenId());
    // Pressed twice, the focused option stays on (variable 3 is 1) rather than toggling off; after
    // key 5, key 6 turns on the next option and variables 3 and 1 go to 0.
    Game.key(6);
    Game.key(6);
    assertEquals("an on button stays on", 1, HG.getVar(3));
    Game.key(5);
    Game.key(6);
    assertEquals(1, HG.getVar(2));
    assertEquals(0, HG.getVar(3));
    assertEquals(0, HG.getVar(1));
    Game.key(8);
    Game.key(8);
    assertEquals(12, Game.screenId());
  }

  @Test
  public void helpOpensScrollsAndCloses() throws Exception {
    Game.command(0x4000 | 34, -1);
    Game.key(6);
    ListScreen help = HG.currentScreen();
    assertTrue(help instanceof HelpScreen);
    assertEquals(35, help.screenId);
    assertTrue("the page is longer than the screen", help.contentHeight > help.listHeight);
    int top = help.scrollPos;
    Game.key(5);
    // Scrolling runs over frames, so the test waits until scrollPos passes its starting value.
    Game.waitFor(() -> help.scrollPos > top);
    Game.key(8);
    assertEquals(34, Game.screenId());
  }

  @Test
  public void aboutShowsTheYearAndClosesWithTheRightSoftKey() {
    // Command 11 with parameter 11 shows the about screen, whose id is also 11.
    Game.command(11, 11);
    ListScreen about = HG.currentScreen();
    assertTrue(about instanceof AboutScreen);
    assertEquals(11, about.screenId);
    Game.key(8);
    assertEquals(12, Game.screenId());
    assertFalse(HG.currentScreen() instanceof AboutScreen);
  }
}
