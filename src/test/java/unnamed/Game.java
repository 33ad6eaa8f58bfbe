package unnamed;

import game.ListScreen;

/** Starts the MIDlet in-process in MicroEmulator, once per test JVM, and drives it through HG. */
public final class Game {
  private static boolean started;

  public static synchronized void start() throws Exception {
    if (!started) {
      started = true;
      System.setProperty("java.awt.headless", "true");
      new Thread(() -> org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.GameMIDlet"})).start();
      waitFor(() -> screenId() == 12);
    }
  }

  public interface Condition {
    boolean holds();
  }

  /** Waits up to 10 s of the game's own loop for the condition. */
  public static void waitFor(Condition c) throws InterruptedException {
    for (int i = 0; i < 500 && !c.holds(); i++) {
      Thread.sleep(20);
    }
    if (!c.holds()) {
      throw new AssertionError("timed out waiting");
    }
  }

  public static int screenId() {
    ListScreen s = HG.currentScreen();
    return s == null ? -1 : s.screenId;
  }

  /** An internal key code, between two ticks of the game loop. */
  public static void key(int k) {
    synchronized (HG.class) {
      HG.handleKey(k, false);
    }
  }

  public static void command(int id, int param) {
    synchronized (HG.class) {
      HG.sendCommand(id, param);
    }
  }

  /** Waits until a round other than the old one runs, its loading done. */
  public static game.Player waitForRound(game.Player old) throws InterruptedException {
    waitFor(() -> HG.getPlayer() != null && HG.getPlayer() != old && HG.currentScreen() == null);
    Thread.sleep(200);
    return HG.getPlayer();
  }

  /** A new game's round, as command 19 starts it. */
  public static game.Player newRound() throws InterruptedException {
    game.Player old = HG.getPlayer();
    command(19, 0);
    return waitForRound(old);
  }

  public static void ticks(int n) {
    for (int i = 0; i < n; i++) {
      HG.tick();
    }
  }
}
