package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import unnamed.HG;

/**
 * Resources and drawing: the strings table, colours, device fonts, the sprite table with its
 * placeholder boxes, text layout, random numbers and the sound bank.
 */
public final class GfxUtil
{
  public static int screenWidth = 176;
  public static int screenHeight = 220;

  private static final int LEFT = Graphics.LEFT;
  private static final int HCENTER = Graphics.HCENTER;
  private static final int RIGHT = Graphics.RIGHT;
  private static final int TOP = Graphics.TOP;
  private static final int BOTTOM = Graphics.BOTTOM;
  private static final int VCENTER = Graphics.VCENTER;

  /** RGB values by colour id. */
  private static final int[] COLORS = {
    0x000000, 0xffffff, 0x808080, 0xff0000, 0x00ff00,
    0xc8ffc8, 0x104010, 0xffff60, 0x604000, 0x000000,
    0xffffff, 0x102060, 0x000000, 0x000000, 0xf0f0f0,
    0x203050, 0x000000, 0xffe040, 0x603000, 0x000000,
    0x000000, 0x000000, 0x183868, 0x5090d0,
  };

  private static final Hashtable strings = new Hashtable();
  private static Font[] fonts;

  private static int[] spriteW = new int[0];
  private static int[] spriteH = new int[0];
  private static int[] spriteRgb = new int[0];
  private static int[] spriteFrames = new int[0];
  /** Per sprite, a placeholder per frame. */
  private static Image[][] sprites = new Image[0][];

  /** Per layout: a Vector of int[] rows (unit type, wander radius, x, y, waypoint x, y, ...). */
  public static Vector layouts;

  private static final java.util.Random random = new java.util.Random();

  // ---------------------------------------------------------------- resources

  public static InputStream openResource(String name) {
    return GfxUtil.class.getResourceAsStream(name);
  }

  /** The resource's lines, read as UTF-8. */
  private static String[] readLines(String name) throws java.io.IOException {
    InputStream in = openResource(name);
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != -1) {
      buf.write(b);
    }
    in.close();
    Vector parts = split(new String(buf.toByteArray(), "UTF-8"), '\n');
    Vector lines = new Vector();
    for (int i = 0; i < parts.size(); i++) {
      String line = ((String)parts.elementAt(i)).trim();
      if (line.length() > 0 && line.charAt(0) != '#') {
        lines.addElement(line);
      }
    }
    String[] out = new String[lines.size()];
    lines.copyInto(out);
    return out;
  }

  /** The non-empty pieces of s between separators. */
  private static Vector split(String s, char separator) {
    Vector parts = new Vector();
    int start = 0;
    while (start < s.length()) {
      int end = s.indexOf(separator, start);
      if (end < 0) {
        end = s.length();
      }
      if (end > start) {
        parts.addElement(s.substring(start, end));
      }
      start = end + 1;
    }
    return parts;
  }

  /** The whole numbers of a line, split at spaces; "#" marks a hexadecimal one. */
  private static int[] numbers(String line) {
    Vector v = split(line, ' ');
    int[] out = new int[v.size()];
    for (int k = 0; k < out.length; k++) {
      String t = (String)v.elementAt(k);
      out[k] = t.charAt(0) == '#' ? Integer.parseInt(t.substring(1), 16) : Integer.parseInt(t);
    }
    return out;
  }

  /** A missing image yields null: the art is not shipped. */
  public static Image loadImage(String name) {
    try {
      return Image.createImage(name);
    } catch (Exception e) {
      return null;
    }
  }

  /** Strings: lines "group.index text"; the id is group << 16 | index. */
  public static void loadStrings() {
    try {
      String[] lines = readLines("/text");
      for (int i = 0; i < lines.length; i++) {
        int dot = lines[i].indexOf('.');
        int space = lines[i].indexOf(' ');
        int id = Integer.parseInt(lines[i].substring(0, dot)) << 16 | Integer.parseInt(lines[i].substring(dot + 1, space));
        strings.put(new Integer(id), lines[i].substring(space + 1));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** The default high scores and names, unless already there. */
  public static void initData() {
    if (HighScores.highScores == null) {
      HighScores.init();
    }
  }

  public static String getString(int id) {
    String s = (String)strings.get(new Integer(id));
    return s == null ? "" : s;
  }

  /** Labels and captions are shown in capitals, the only letters the bitmap font holds. */
  public static String formatLabel(String s) {
    return s == null ? null : s.toUpperCase();
  }

  public static int getColor(int id) {
    return COLORS[id];
  }

  /** Font 0 for captions, font 1 for everything else. */
  public static void loadFonts() {
    fonts = new Font[] {
      Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE),
      Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL),
    };
  }

  public static Font getFont(int id) {
    if (fonts == null) {
      loadFonts();
    }
    return fonts[id];
  }

  public static int lineHeight(int id) {
    return getFont(id).getHeight();
  }

  public static int stringWidth(String s, Font f) {
    return f.stringWidth(s);
  }

  // ---------------------------------------------------------------- sprites

  /** The sprite table: lines "first count width height frames rgb" for count ids from first. */
  public static void loadSprites() throws java.io.IOException {
    String[] lines = readLines("/sprites");
    int[][] rows = new int[lines.length][];
    int max = 0;
    for (int i = 0; i < lines.length; i++) {
      rows[i] = numbers(lines[i]);
      max = Math.max(max, rows[i][0] + rows[i][1]);
    }
    spriteW = new int[max];
    spriteH = new int[max];
    spriteRgb = new int[max];
    spriteFrames = new int[max];
    for (int i = 0; i < rows.length; i++) {
      int[] n = rows[i];
      for (int id = n[0]; id < n[0] + n[1]; id++) {
        spriteW[id] = n[2];
        spriteH[id] = n[3];
        spriteFrames[id] = n[4];
        spriteRgb[id] = n[5];
      }
    }
  }

  /**
   * Makes each table sprite's placeholders: a flat box of its size a frame, each frame a shade
   * lighter than the one before, so that frames tell apart. Sprite 50 has no art.
   */
  public static void loadTiles() {
    sprites = new Image[spriteW.length][];
    for (int id = 0; id < sprites.length; id++) {
      if (id != 50 && spriteW[id] > 0 && spriteH[id] > 0) {
        int frames = spriteFrames[id];
        sprites[id] = new Image[frames];
        for (int f = 0; f < frames; f++) {
          sprites[id][f] = Image.createImage(spriteW[id], spriteH[id]);
          Graphics g = sprites[id][f].getGraphics();
          int c = spriteRgb[id];
          int k = (f + 1) * 256 / frames;
          g.setColor((c >> 16 & 255) * k >> 8, (c >> 8 & 255) * k >> 8, (c & 255) * k >> 8);
          g.fillRect(0, 0, spriteW[id], spriteH[id]);
        }
      }
    }
  }

  /** Whether the sprite has art to draw. */
  public static boolean isSprite(int id) {
    return id >= 0 && id < sprites.length && sprites[id] != null;
  }

  public static int spriteWidth(int id) {
    return id >= 0 && id < spriteW.length ? spriteW[id] : 0;
  }

  public static int spriteHeight(int id) {
    return id >= 0 && id < spriteH.length ? spriteH[id] : 0;
  }

  public static int frameHeight(int id, int frame) {
    return spriteHeight(id);
  }

  /** A placeholder icon is one frame: one column (2) by one row (3). */
  public static int spriteCount(int id, int axis) {
    return 1;
  }

  /** Tile frames hold their grid place: column in the low nibble, row above it. */
  public static int tileCol(int frame) {
    return frame & 15;
  }

  public static int tileRow(int frame) {
    return frame >> 4;
  }

  public static void drawSprite(Graphics g, int x, int y, int id, int frame, int anchor) {
    if (isSprite(id)) {
      g.drawImage(sprites[id][MathUtil.wrap(frame, sprites[id].length)], x, y, anchor == 0 ? TOP | LEFT : anchor);
    }
  }

  public static void drawSprite(Graphics g, int x, int y, int id, int frame) {
    drawSprite(g, x, y, id, frame, TOP | LEFT);
  }

  public static void drawSprite(Graphics g, int x, int y, int id) {
    drawSprite(g, x, y, id, 0, TOP | LEFT);
  }

  /** Bottom-left anchored; the value's bits above 511 are drawing flags, the rest the frame. */
  public static void drawSpriteFlags(Graphics g, int x, int y, int id, int value) {
    drawSprite(g, x, y, id, value & 511, BOTTOM | LEFT);
  }

  /** A glyph of the font sheet (50, no art) falls back to the device font, as in drawGlyph. */
  public static void drawMarker(Graphics g, int x, int y, int id, int frame, int anchor) {
    if (id == 50) {
      drawGlyph(g, x, y, id, frame, anchor);
    } else {
      drawSprite(g, x, y, id, frame, anchor);
    }
  }

  /**
   * A glyph of a bitmap font sheet; while the sheet has no art, the character KeyMap gives that
   * glyph is drawn with the device font.
   */
  public static void drawGlyph(Graphics g, int x, int y, int sheet, int glyph) {
    drawGlyph(g, x, y, sheet, glyph, BOTTOM | HCENTER);
  }

  public static void drawGlyph(Graphics g, int x, int y, int sheet, int glyph, int anchor) {
    if (isSprite(sheet)) {
      drawSprite(g, x, y, sheet, glyph, anchor);
      return;
    }
    for (int c = 32; c < 256; c++) {
      if (KeyMap.getIndex(c) == glyph) {
        drawText(g, x, y, String.valueOf((char)c), 1, anchor, 1, getColor(17), getColor(18));
        return;
      }
    }
  }

  public static void drawFrame(Graphics g, int x, int y, int w, int h, int id) {
    g.setColor(spriteRgb.length > id ? spriteRgb[id] : 0xffffff);
    g.drawRect(x - 1, y - 1, w + 1, h + 1);
  }

  public static void drawPanel(Graphics g, int x, int y, int w, int h, int id) {
    g.setColor(spriteRgb.length > id ? spriteRgb[id] : 0);
    g.fillRect(x, y, w, h);
  }

  /** Outlines the item being painted. */
  public static void drawCursorFrame(Graphics g) {
    g.setColor(getColor(17));
    g.drawRect(ListScreen.clipX, ListScreen.clipY, ListScreen.clipWidth - 1, ListScreen.clipHeight - 1);
  }

  public static void fillScreen(Graphics g, int w, int h) {
    g.fillRect(0, 0, w, h);
  }

  public static void setBackground(Graphics g, int rgb) {
    g.setColor(rgb);
    fillScreen(g, screenWidth, screenHeight);
  }

  public static void resetClip(Graphics g) {
    g.setClip(0, 0, screenWidth, screenHeight);
  }

  // ---------------------------------------------------------------- text

  /**
   * Anchors as Graphics gives them, with VCENTER for text too. A non-zero style draws a shadow in
   * the second colour under the text in the first.
   */
  public static void drawText(Graphics g, int x, int y, String s, int font, int anchor, int style, int rgb, int shadow) {
    Font f = getFont(font);
    g.setFont(f);
    int h = anchor & (LEFT | HCENTER | RIGHT);
    int v = anchor & (TOP | BOTTOM | Graphics.BASELINE);
    if ((anchor & VCENTER) != 0) {
      y -= f.getHeight() / 2;
      v = TOP;
    }
    h = h == 0 ? LEFT : h;
    v = v == 0 ? TOP : v;
    if (style != 0) {
      g.setColor(shadow);
      g.drawString(s, x + 1, y + 1, h | v);
    }
    g.setColor(rgb);
    g.drawString(s, x, y, h | v);
  }

  public static String[] wrap(String text, Font font, int width) {
    return wrap(text, font, width, -1);
  }

  /** Word wrap to width, measured with the sheet's glyph width when it has art, else the font. */
  public static String[] wrap(String text, Font font, int width, int sheet) {
    Vector lines = new Vector();
    int start = 0;
    while (start < text.length()) {
      int end = start;
      int lastBreak = -1;
      while (end < text.length() && text.charAt(end) != '\n') {
        if (text.charAt(end) == ' ') {
          lastBreak = end;
        }
        String part = text.substring(start, end + 1);
        int w = isSprite(sheet) ? part.length() * spriteWidth(sheet) : font.stringWidth(part);
        if (w > width && end > start) {
          if (lastBreak > start) {
            end = lastBreak;
          }
          break;
        }
        end++;
      }
      lines.addElement(text.substring(start, end).trim());
      start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
    }
    String[] out = new String[lines.size()];
    lines.copyInto(out);
    return out;
  }

  /**
   * Lays text out in a box once: x, y, w, h, anchor, style, colours, line count, then each line's
   * start and end. The cache is reused when given.
   */
  public static int[] wrapText(int[] cache, String s, int font, int x, int y, int w, int h, int anchor, int style, int rgb, int shadow) {
    String[] lines = wrap(s, getFont(font), w);
    int[] out = new int[9 + lines.length * 2];
    int[] head = { x, y, w, h, anchor, style, rgb, shadow, lines.length };
    System.arraycopy(head, 0, out, 0, 9);
    int from = 0;
    for (int i = 0; i < lines.length; i++) {
      from = s.indexOf(lines[i], from);
      out[9 + i * 2] = from;
      out[10 + i * 2] = from + lines[i].length();
      from += lines[i].length();
    }
    return out;
  }

  public static void drawWrapped(Graphics g, int[] c, String s, int font) {
    int lineH = lineHeight(font);
    int y = c[1];
    if ((c[4] & VCENTER) != 0) {
      y += (c[3] - c[8] * lineH) / 2;
    }
    int x = (c[4] & HCENTER) != 0 ? c[0] + c[2] / 2 : ((c[4] & RIGHT) != 0 ? c[0] + c[2] : c[0]);
    for (int i = 0; i < c[8]; i++) {
      drawText(g, x, y + i * lineH, s.substring(c[9 + i * 2], c[10 + i * 2]), font, (c[4] & (LEFT | HCENTER | RIGHT)) | TOP, c[5], c[6], c[7]);
    }
  }

  // ---------------------------------------------------------------- numbers

  public static int randomInt(int n) {
    return n <= 0 ? 0 : (random.nextInt() >>> 1) % n;
  }

  /** Inclusive of both ends. */
  public static int randomInt(int lo, int hi) {
    return lo + randomInt(hi - lo + 1);
  }

  public static int setBit(int flags, int bit) {
    return flags | 1 << bit;
  }

  // ---------------------------------------------------------------- layouts

  /** Round layouts: "layout N" starts one; each further line is one unit's row. */
  public static void loadLayouts() throws java.io.IOException {
    if (layouts != null) {
      return;
    }
    String[] lines = readLines("/layouts");
    layouts = new Vector();
    for (int i = 0; i < lines.length; i++) {
      if (lines[i].startsWith("layout")) {
        layouts.addElement(new Vector());
      } else {
        ((Vector)layouts.lastElement()).addElement(numbers(lines[i]));
      }
    }
  }

  // ---------------------------------------------------------------- sound

  /** Silent placeholder data per sound id; the tunes (0..2, 11..13), 3..5, 9 and 10 loop. */
  private static byte[][] sounds = new byte[0][];
  private static int[] lengths = new int[0];
  private static Player[] players = new Player[0];
  /** When each started sound ends (the host's players do not report their state). */
  private static long[] endsAt = new long[0];
  private static int looping = -1;
  private static boolean soundOn;
  private static boolean vibrateOn;

  /** Sound ids with data: every id the game asks for, each a short silent WAV. */
  public static void loadSounds() {
    if (sounds.length > 0) {
      return;
    }
    sounds = new byte[45][];
    lengths = new int[45];
    players = new Player[45];
    endsAt = new long[45];
    for (int id = 0; id < sounds.length; id++) {
      lengths[id] = id < 6 || id == 9 || id == 10 || id >= 11 && id <= 13 ? 1000 : 200;
      sounds[id] = silence(lengths[id]);
    }
    applyOptions();
  }

  /** An 8 kHz 8-bit mono WAV of the given length, all silence. */
  private static byte[] silence(int millis) {
    int n = millis * 8;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buf);
    int[] header = { 36 + n, 4, 16, 4, 1, 2, 1, 2, 8000, 4, 8000, 4, 1, 2, 8, 2 };
    try {
      out.write("RIFF".getBytes());
      for (int i = 0; i < header.length; i += 2) {
        if (i == 2) {
          out.write("WAVEfmt ".getBytes());
        }
        for (int b = 0; b < header[i + 1]; b++) {
          out.write(header[i] >> (b * 8));
        }
      }
      out.write("data".getBytes());
      for (int b = 0; b < 4; b++) {
        out.write(n >> (b * 8));
      }
      for (int i = 0; i < n; i++) {
        out.write(128);
      }
    } catch (java.io.IOException e) {
    }
    return buf.toByteArray();
  }

  /** Whether the sound is loaded. */
  public static boolean hasSound(int id) {
    return id >= 0 && id < sounds.length && sounds[id] != null;
  }

  /** Plays the sound once (or looping), when sound is on; a host without audio plays nothing. */
  public static void play(int id, int loops) {
    if (!soundOn || !hasSound(id)) {
      return;
    }
    try {
      if (players[id] != null) {
        players[id].close();
      }
      players[id] = Manager.createPlayer(new java.io.ByteArrayInputStream(sounds[id]), "audio/x-wav");
      players[id].setLoopCount(loops);
      players[id].start();
      endsAt[id] = loops < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + lengths[id] * loops;
    } catch (Throwable e) {
    }
  }

  public static void playSound(int id) {
    play(id, 1);
  }

  /** Whether the sound is playing now. */
  public static boolean isPlaying(int id) {
    return hasSound(id) && players[id] != null && System.currentTimeMillis() < endsAt[id];
  }

  public static void stopSound(int id) {
    if (hasSound(id) && players[id] != null) {
      players[id].close();
      players[id] = null;
    }
  }

  /** The one looping sound: a new id stops the old one and loops the new. */
  public static void loopSound(int id) {
    if (id == looping) {
      return;
    }
    if (looping >= 0) {
      stopSound(looping);
    }
    looping = id;
    play(id, -1);
  }

  public static int loopingSound() {
    return looping;
  }

  /** A short vibration, when vibration is on. */
  public static void vibrate(int count) {
    if (vibrateOn) {
      Display.getDisplay((MIDlet)HG.midlet).vibrate(count * 200);
    }
  }

  /** Option bytes 1, 2 and 3: vibration only, sound only, both. */
  public static void applyOptions() {
    soundOn = HG.getVar(2) != 0 || HG.getVar(3) != 0;
    vibrateOn = HG.getVar(1) != 0 || HG.getVar(3) != 0;
    if (!soundOn) {
      for (int id = 0; id < players.length; id++) {
        stopSound(id);
      }
    } else if (looping >= 0) {
      play(looping, -1);
    }
  }

  // ---------------------------------------------------------------- saving

  public static boolean isSlotSet(int slot) {
    return SaveGame.has(slot);
  }

  public static void markSlot(int slot) {
    SaveGame.clear(slot);
  }

  public static void restoreSlot(int slot) {
    SaveGame.load(slot);
  }

  public static boolean isRestored() {
    return SaveGame.loaded;
  }

  // ---------------------------------------------------------------- links

  /** The application property that the key names, or null. */
  public static String resolveUrl(String key) {
    return key == null ? null : ((MIDlet)HG.midlet).getAppProperty(key);
  }

  public static void openUrl(String url) {
    try {
      if (((MIDlet)HG.midlet).platformRequest(url)) {
        HG.quit();
      }
    } catch (Exception e) {
    }
  }
}
