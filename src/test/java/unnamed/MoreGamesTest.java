/*
 * Puts this test object in place of the emulator's MicroEmulator for each test, so that app
 * properties come from a per-test table and platform requests are collected in a vector. The tests
 * then check how the main menu and the more-games browser use them. JUnit creates a new instance
 * for each test, so props and requests start empty every time. The original host is kept in a
 * static field and put back after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.ItemButton;
import game.ListScreen;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/** The phone's side: answers the moregames properties and records platformRequest. */
public class MoreGamesTest implements MicroEmulator {
  /**
   * The emulator's own MicroEmulator, read once after the MIDlet starts; each call that this class
   * doesn't answer itself goes to it.
   */
  private static MicroEmulator host;
  private final Hashtable props = new Hashtable();
  private final Vector requests = new Vector();

  @BeforeClass
  public static void start() throws Exception {
    Game.start();
    host = MIDletBridge.getMicroEmulator();
  }

  @Before
  public void install() {
    MIDletBridge.setMicroEmulator(this);
  }

  @After
  public void uninstall() {
    MIDletBridge.setMicroEmulator(host);
  }

  /** Reads the properties as the launch does, then shows the main menu. */
  private ListScreen menu() {
    synchronized (HG.class) {
      // initMoreGames reads the properties, so it must run after the test has filled props; the
      // lock keeps the loop from ticking between the menu rebuild and the read of the screen.
      ListScreen.initMoreGames();
      HG.sendCommand(0x500C, -1);
      return HG.currentScreen();
    }
  }

  @Test
  public void oneLinkIsAnEntryThatOpensIt() {
    props.put("moregames.url", "http://games.invalid/more");
    ListScreen m = menu();
    // One link adds an eighth entry, an ItemButton at index 1; key 5 focuses it and key 6 passes
    // its URL to platformRequest.
    assertEquals(8, m.itemCount);
    assertTrue(m.getItem(1) instanceof ItemButton);
    Game.key(5);
    Game.key(6);
    assertEquals("http://games.invalid/more", requests.elementAt(0));
  }

  @Test
  public void aListOfGamesIsBrowsedOpenedAndLeft() {
    props.put("moregames.game.1.name", "First");
    props.put("moregames.game.1.link", "http://games.invalid/1");
    props.put("moregames.game.2.name", "Second");
    props.put("moregames.game.2.link", "http://games.invalid/2");
    ListScreen m = menu();
    assertTrue(m.getItem(1) instanceof ItemButton);
    Game.key(5);
    // A list of games makes the entry open a browser instead; key 4 steps from the first game to
    // the second, and from the second back to the first.
    Game.key(6);
    assertTrue(ListScreen.isMoreGamesActive());
    Game.key(4);
    Game.key(6);
    assertEquals("http://games.invalid/2", requests.elementAt(0));
    Game.key(4);
    Game.key(6);
    assertEquals("Right wraps round to the first", "http://games.invalid/1", requests.elementAt(1));
    Game.key(8);
    assertFalse(ListScreen.isMoreGamesActive());
    assertEquals(12, Game.screenId());
  }

  @Test
  public void noPropertiesNoEntry() {
    assertEquals(7, menu().itemCount);
  }

  public String getAppProperty(String key) {
    // Keys the test has set win; any other moregames key gives null, so values from the host can't
    // add entries; every remaining key is asked of the host.
    return props.containsKey(key) ? (String)props.get(key) : key.startsWith("moregames.") ? null : host.getAppProperty(key);
  }

  public boolean platformRequest(String url) {
    requests.addElement(url);
    // Records each URL in order; returning false tells the MIDlet that it need not exit for the
    // request to be served.
    return false;
  }

  /**
   * This and the methods below pass straight through to the host.
   */
  public RecordStoreManager getRecordStoreManager() {
    return host.getRecordStoreManager();
  }

  public Launcher getLauncher() {
    return host.getLauncher();
  }

  public InputStream getResourceAsStream(String name) {
    return host.getResourceAsStream(name);
  }

  public void notifyDestroyed(MIDletContext context) {
    host.notifyDestroyed(context);
  }

  public void destroyMIDletContext(MIDletContext context) {
    host.destroyMIDletContext(context);
  }

  public int checkPermission(String permission) {
    return host.checkPermission(permission);
  }
}
