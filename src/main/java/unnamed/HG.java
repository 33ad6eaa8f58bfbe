package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import game.Actor;
import game.Camera;
import game.Creature;
import game.Drone;
import game.Effect;
import game.GfxUtil;
import game.Hud;
import game.ListScreen;
import game.LoadThread;
import game.MathUtil;
import game.Music;
import game.Player;
import game.Point;
import game.Progress;
import game.Rng;
import game.SaveGame;
import game.Tables;
import game.Tally;
import game.Trap;
import game.Turret;
import game.Unit;

/**
 * The game's canvas and loop: one tick every 80 ms runs the current screen or the world, keys are
 * mapped to the internal codes (2 up, 5 down, 3 left, 4 right, 6 fire, 7 and 8 the soft keys),
 * and commands are dispatched to the screens and the round.
 */
public class HG extends Canvas implements Runnable
{
  public static Object midlet;
  private static HG instance;

  /** Game milliseconds, 80 a tick. */
  public static int frameCount;
  public static int frameCounter;

  public static boolean inGame;
  public static boolean backPressed;
  public static boolean musicOn;
  public static boolean assetsLoaded;
  public static boolean gameOver;
  public static boolean demoMode;
  public static boolean spawnLocked;
  public static boolean timedSpawned;

  /** The world's units: creatures, drones, traps and turrets, in one list under both names. */
  public static Vector actors = new Vector();
  public static Vector units = actors;
  private static Vector effects = new Vector();
  private static Player player;

  /** The option bytes: 0 easy, 1 vibration only, 2 sound only, 3 sound and vibration, 4 silent. */
  public static byte[] options = ListScreen.createDefaultOptions();

  private static Stack screens = new Stack();
  private static LoadThread loader;
  private static Vector keys = new Vector();
  private static boolean running;
  private static boolean roundWon;
  private static int transition;

  /** The score and energy a round starts from: carried between rounds, or restored. */
  private static int score;
  private static int restoredEnergy = -1;

  /** The player's current size, which creature speeds read. */
  public int mode;

  public HG() {
    instance = this;
    setFullScreenMode(true);
  }

  public static HG getCurrent() {
    return instance;
  }

  public boolean isEasy() {
    return getVar(0) != 0;
  }

  /** Shows the canvas and starts the loop and the launch loading. */
  public void start() {
    running = true;
    new Thread(this).start();
    startLoad(0, 0);
  }

  public static void initAll() {
    GfxUtil.screenWidth = instance.getWidth();
    GfxUtil.screenHeight = instance.getHeight();
    GfxUtil.loadStrings();
  }

  private static void startLoad(int state, int argument) {
    loader = new LoadThread(state, argument);
    loader.start();
  }

  public static void quit() {
    running = false;
    Music.stop();
    SaveGame.flush();
    ((MIDlet)midlet).notifyDestroyed();
  }

  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
    }
  }

  public void run() {
    while (running) {
      long start = System.currentTimeMillis();
      tick();
      repaint();
      serviceRepaints();
      sleep(Math.max(10, 80 - (System.currentTimeMillis() - start)));
    }
  }

  /** One tick: queued keys, then the more-games screen, the current screen or the world. */
  public static synchronized void tick() {
    frameCount += 80;
    frameCounter = frameCount;
    while (keys.size() > 0) {
      int[] k = (int[])keys.elementAt(0);
      keys.removeElementAt(0);
      handleKey(k[0], k[1] != 0);
    }
    if (transition > 0) {
      transition--;
    }
    if (ListScreen.isMoreGamesActive()) {
      ListScreen.tickMoreGames();
    } else if (currentScreen() != null) {
      currentScreen().updateScroll();
    } else if (player != null && !gameOver && loader == null) {
      updateWorld();
    }
    if (loader != null && !loader.isAlive()) {
      loader = null;
    }
  }

  // ---------------------------------------------------------------- keys

  protected void keyPressed(int keyCode) {
    queueKey(keyCode, false);
  }

  protected void keyRepeated(int keyCode) {
    queueKey(keyCode, true);
  }

  private void queueKey(int keyCode, boolean longPress) {
    int key = mapKey(keyCode);
    if (key != 0) {
      keys.addElement(new int[] { key, longPress ? 1 : 0 });
    }
  }

  /** Soft keys by their codes, the rest by game action. */
  private int mapKey(int keyCode) {
    if (keyCode == -6) {
      return 7;
    }
    if (keyCode == -7) {
      return 8;
    }
    int action;
    try {
      action = getGameAction(keyCode);
    } catch (Exception e) {
      return 0;
    }
    switch (action) {
      case UP: return 2;
      case DOWN: return 5;
      case LEFT: return 3;
      case RIGHT: return 4;
      case FIRE: return 6;
    }
    return 0;
  }

  /** An internal key code: to the more-games screen, the current screen, or the player. */
  public static void handleKey(int key, boolean longPress) {
    if (ListScreen.isMoreGamesActive()) {
      // Fire opens a game there, as the left soft key does.
      ListScreen.handleMoreGamesKey(key == 6 ? 7 : key);
      if (!ListScreen.isMoreGamesActive()) {
        ListScreen.disposeMoreGames();
      }
      return;
    }
    ListScreen s = currentScreen();
    if (s != null) {
      s.handleKey(key, true, longPress);
      return;
    }
    if (player == null || gameOver || loader != null || longPress && key != 3 && key != 4) {
      return;
    }
    switch (key) {
      case 3:
        player.steer(1);
        break;
      case 4:
        player.steer(-1);
        break;
      case 6:
        if (player.size == 0x1480) {
          player.onState(4);
          spawn(new Effect(player.position, 8));
        } else {
          // Rising from a trap springs it away.
          for (int i = 0; i < actors.size(); i++) {
            if (actors.elementAt(i) instanceof Trap && touching(player, (Actor)actors.elementAt(i))) {
              ((Actor)actors.elementAt(i)).onActivate();
            }
          }
          player.onActivate();
        }
        break;
      case 8:
        showScreen(new ListScreen(15));
        break;
    }
  }

  // ---------------------------------------------------------------- commands

  public static void sendCommand(int id) {
    sendCommand(id, -1);
  }

  public static void sendCommand(int id, int param) {
    if (id >= 10 && id <= 22) {
      ListScreen.runCommand(currentScreen(), id, param);
      if (id == 22) {
        quit();
      }
      return;
    }
    switch (id & 0xf000) {
      case 0x4000:
        currentScreen().pushScreen(id & 0xfff, param);
        return;
      case 0x5000:
        screens.removeAllElements();
        showScreen(new ListScreen(id & 0xfff));
        return;
      case 0x6000:
        ListScreen.handleMoreGamesCommand(id & 0xfff);
        return;
    }
    switch (id) {
      case 1:
      case 2:
        screens.removeAllElements();
        startLoad(1, param);
        break;
      case 0x1005:
        exitScreen();
        break;
    }
  }

  public static void setTransition(int kind) {
    transition = kind * 4;
  }

  // ---------------------------------------------------------------- screens

  public static void showScreen(ListScreen screen) {
    screens.push(screen);
  }

  public static void exitScreen() {
    if (!screens.empty()) {
      screens.pop();
    }
  }

  public static ListScreen currentScreen() {
    return screens.empty() ? null : (ListScreen)screens.peek();
  }

  /** Closes every screen laid over the first one; the first stays, for what its command does next. */
  public static void resetScreens() {
    while (screens.size() > 1) {
      screens.pop();
    }
  }

  // ---------------------------------------------------------------- options and saving

  public static int getVar(int i) {
    return options[i];
  }

  public static void setVar(int i, int value) {
    options[i] = (byte)value;
  }

  public static void saveProgress() {
    if (!gameOver) {
      score = getScore();
      restoredEnergy = getEnergy();
      SaveGame.saveGame();
    }
  }

  public static void resetProgress() {
    Tally.reset();
    Progress.resetStep();
    score = 0;
    restoredEnergy = -1;
    gameOver = false;
  }

  public static void restoreGame(int savedScore, int energy) {
    score = savedScore;
    restoredEnergy = energy;
  }

  // ---------------------------------------------------------------- the world

  public static Player getPlayer() {
    return player;
  }

  public static Vector getObjects() {
    return actors;
  }

  public static Vector getAllies() {
    return actors;
  }

  public static int getScore() {
    return player != null ? player.score : score;
  }

  public static int getEnergy() {
    return player != null ? player.energy : restoredEnergy;
  }

  public static void addScore(int points) {
    player.score += points;
  }

  public static int getLives() {
    return player != null ? player.lives : 0;
  }

  /** How near the camera a unit must be to be heard: half the screen's width. */
  public static int getCullRange() {
    return (GfxUtil.screenWidth << 12) / 64 / 2;
  }

  public static void addUnit(Unit unit) {
    if (!actors.contains(unit)) {
      actors.addElement(unit);
    }
  }

  public static void addEffect(Effect effect) {
    effects.addElement(effect);
  }

  public static void spawn(Effect effect) {
    addEffect(effect);
  }

  public static void onTurretDown() {
    addScore(Tables.bonusValues[5]);
    spawn(new Effect(player.position, 3));
  }

  /** Won once no creature (turrets aside) has a life left. */
  public static void checkRoundEnd() {
    for (int i = actors.size(); --i >= 0;) {
      Object a = actors.elementAt(i);
      if (a instanceof Creature && !(a instanceof Turret) && !((Actor)a).isFinished()) {
        return;
      }
    }
    roundWon = true;
  }

  public static void clearWorld() {
    if (player != null) {
      score = player.score;
    }
    player = null;
    actors.removeAllElements();
    effects.removeAllElements();
    Camera.target = null;
    timedSpawned = false;
    roundWon = false;
  }

  /**
   * Lays out the round of the current step: each layout row is a unit type, a wander radius, its
   * position and its waypoints, in pixels of the 320 by 320 play area.
   */
  public static void startRound() {
    clearWorld();
    gameOver = false;
    backPressed = false;
    inGame = true;
    Rng.setPaused(false);
    Point centre = new Point(0x2800, 0x2800);
    int halfW = (GfxUtil.screenWidth << 12) / 64 / 2;
    int halfH = (GfxUtil.screenHeight << 12) / 64 / 2;
    Camera.minX = Math.min(halfW, 0x2800);
    Camera.maxX = Math.max(0x5000 - halfW, 0x2800);
    Camera.minY = Math.min(halfH, 0x2800);
    Camera.maxY = Math.max(0x5000 - halfH, 0x2800);
    Camera.target = centre;
    Camera.follow();

    Vector rows = (Vector)GfxUtil.layouts.elementAt(Progress.getLayout());
    spawnLocked = true;
    for (int i = 0; i < rows.size(); i++) {
      int[] r = (int[])rows.elementAt(i);
      Unit u = r[0] <= 6 ? (Unit)new Creature(r[0]) : r[0] <= 9 ? (Unit)new Drone(r[0]) : r[0] == 10 ? (Unit)new Trap() : new Turret();
      u.setPosition(new Point(r[2] << 6, r[3] << 6));
      u.setLayer(r[1] << 6);
      for (int w = 4; w + 1 < r.length; w += 2) {
        u.addWaypoint(new Point(r[w] << 6, r[w + 1] << 6));
      }
      actors.addElement(u);
    }
    spawnLocked = false;

    player = new Player(centre);
    player.lives = 3;
    player.score = score;
    if (restoredEnergy > 0) {
      player.energy = restoredEnergy;
      if (player.energy < MathUtil.toFixed(5)) {
        player.refill();
      }
    }
    restoredEnergy = -1;
    player.resetReach();
    player.sendEvent(Progress.getStep());
    tagCreature();
    Camera.target = player;
    Camera.follow();
  }

  /** One creature at a time wears a name tag; a new one is chosen when none does. */
  private static void tagCreature() {
    Vector free = new Vector();
    for (int i = 0; i < actors.size(); i++) {
      Object a = actors.elementAt(i);
      if (a instanceof Creature && !(a instanceof Turret) && !((Unit)a).isBoss() && !((Actor)a).isFinished()) {
        if (((Unit)a).timed) {
          return;
        }
        free.addElement(a);
      }
    }
    timedSpawned = free.size() > 0;
    if (timedSpawned) {
      ((Unit)free.elementAt(GfxUtil.randomInt(free.size()))).enableTimer();
    }
  }

  private static void updateWorld() {
    boolean boosting = player.isBoosting();
    player.update();
    if (player.isBoosting() != boosting) {
      // A boost slows every unit down until it ends.
      for (int i = 0; i < actors.size(); i++) {
        if (boosting) {
          ((Actor)actors.elementAt(i)).resetReach();
        } else {
          ((Actor)actors.elementAt(i)).lowerReach();
        }
      }
    }
    instance.mode = player.size;
    for (int i = 0; i < actors.size(); i++) {
      ((Actor)actors.elementAt(i)).update();
    }
    for (int i = 0; i < effects.size(); i++) {
      ((Actor)effects.elementAt(i)).update();
    }
    collide();
    for (int i = actors.size(); --i >= 0;) {
      Actor a = (Actor)actors.elementAt(i);
      if (a.isFinished()) {
        actors.removeElementAt(i);
      }
    }
    for (int i = effects.size(); --i >= 0;) {
      if (((Actor)effects.elementAt(i)).isFinished()) {
        effects.removeElementAt(i);
      }
    }
    if (frameCount % 2000 == 0) {
      tagCreature();
      Point p = new Point(Camera.position.x + GfxUtil.randomInt(-0x1000, 0x1000), Camera.position.y + GfxUtil.randomInt(-0x1000, 0x1000));
      spawn(new Effect(p, 9 + GfxUtil.randomInt(2)));
    }
    if (player.size == 128 && frameCount % 640 == 0) {
      spawn(new Effect(player.position, 11 + GfxUtil.randomInt(2)));
    }

    int drain = MathUtil.toFixed(1) / 100 * Progress.getDrain() * Tally.getDrainPercent() / 100;
    player.energy -= drain;
    Music.setAlarm(player.isLowEnergy());
    Camera.follow();
    Hud.tick();

    if (roundWon) {
      endRound(true);
    } else if (player.energy <= 0) {
      endRound(false);
    }
  }

  /** Both sides of each pair whose radii touch are told of the hit. */
  private static void collide() {
    Vector all = new Vector();
    all.addElement(player);
    for (int i = 0; i < actors.size(); i++) {
      all.addElement(actors.elementAt(i));
    }
    for (int i = 0; i < all.size(); i++) {
      for (int j = i + 1; j < all.size(); j++) {
        Actor a = (Actor)all.elementAt(i);
        Actor b = (Actor)all.elementAt(j);
        if (!a.isFinished() && !b.isFinished() && touching(a, b)) {
          escaped(a, b);
          escaped(b, a);
          a.onHit(b);
          b.onHit(a);
        }
      }
    }
  }

  /** Whether the two radii touch. */
  private static boolean touching(Actor a, Actor b) {
    long r = (long)(a.buffer.getClampedValue() + b.buffer.getClampedValue()) << 6;
    return Point.distanceSquared(new Point(a.getX(), a.getY()), new Point(b.getX(), b.getY())) <= r * r;
  }

  /** A fleeing creature that reaches a drone shows that it escaped. */
  private static void escaped(Actor a, Actor b) {
    if (a instanceof Creature && b instanceof Drone && ((Unit)a).isSwarm()) {
      spawn(new Effect(new Point(a.position), 2, 0x20001));
    }
  }

  /**
   * A won round settles the combo, sends the drones away, gives an upgrade point and moves on a
   * step; a lost one ends the game. Either shows its splash, which turns into its next screen.
   */
  private static void endRound(boolean won) {
    Music.setAlarm(false);
    backPressed = true;
    if (won) {
      roundWon = false;
      player.raiseReach();
      player.update();
      for (int i = 0; i < actors.size(); i++) {
        ((Actor)actors.elementAt(i)).raiseReach();
      }
      score = player.score;
      Tally.nextLevel();
      Progress.nextStep();
      showScreen(new ListScreen(22));
    } else {
      player.energy = 0;
      gameOver = true;
      showScreen(new ListScreen(23));
    }
  }

  // ---------------------------------------------------------------- painting

  protected void paint(Graphics g) {
    synchronized (HG.class) {
      GfxUtil.resetClip(g);
      ListScreen s = currentScreen();
      if (ListScreen.isMoreGamesActive()) {
        ListScreen.paintMoreGames(g);
      } else if (s != null) {
        ListScreen.paintScreen(g, s);
        ListScreen.paintFrame(g, s);
        ListScreen.paintSoftKeys(g, s);
      } else if (player != null && loader == null) {
        paintWorld(g);
      } else {
        paintLoading(g);
      }
      if (transition > 0) {
        g.setColor(0);
        g.fillRect(0, 0, GfxUtil.screenWidth, GfxUtil.screenHeight * transition / 4);
      }
    }
  }

  private static void paintLoading(Graphics g) {
    int w = GfxUtil.screenWidth;
    int h = GfxUtil.screenHeight;
    g.setColor(0);
    g.fillRect(0, 0, w, h);
    int progress = loader != null ? loader.progress : 100;
    g.setColor(0xffffff);
    g.drawRect(w / 4, h / 2, w / 2, 6);
    g.fillRect(w / 4, h / 2, w / 2 * progress / 100, 6);
  }

  /** The sea with a 32-pixel grid that moves with the camera, the units, player, effects and HUD. */
  private static void paintWorld(Graphics g) {
    int w = GfxUtil.screenWidth;
    int h = GfxUtil.screenHeight;
    g.setColor(GfxUtil.getColor(22));
    g.fillRect(0, 0, w, h);
    int cx = Camera.getX() << 6 >> 12;
    int cy = Camera.getY() << 6 >> 12;
    g.setColor(GfxUtil.getColor(23));
    g.fillRect(-cx, -cy, 320, 320);
    g.setColor(0x3070b0);
    for (int x = 32 - MathUtil.wrap(cx, 32); x < w; x += 32) {
      g.drawLine(x, 0, x, h);
    }
    for (int y = 32 - MathUtil.wrap(cy, 32); y < h; y += 32) {
      g.drawLine(0, y, w, y);
    }
    for (int i = 0; i < actors.size(); i++) {
      ((Actor)actors.elementAt(i)).paint(g);
    }
    player.paint(g);
    for (int i = 0; i < effects.size(); i++) {
      ((Actor)effects.elementAt(i)).paint(g);
    }
    Hud.paint(g);
  }
}
