package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.Button;
import game.ListScreen;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
  @BeforeClass
  public static void start() throws Exception {
    Game.start();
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
    Game.key(5);
    assertTrue(menu.getItem(1).isFocused());
    Game.key(2);
    Game.key(2);
    assertTrue("up from the top wraps to the last entry", menu.getItem(6).isFocused());
  }
}
