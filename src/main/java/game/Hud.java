package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * The play screen's overlay: score, energy bar, combo messages and bonus, and the text helpers
 * that effects, name tags and upgrade icons draw with.
 */
public final class Hud
{
  /** Text colour by style: 3 name tags, 6 floating effect texts. */
  private static final int[] STYLE_COLORS = { 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffe040 };

  private static String message;
  private static String counter;
  private static String bonus;
  /** The upper message drops in from above the screen, stays 1.5 s and leaves again. */
  private static Tween drop = new Tween(1, 0, 0);
  private static int counterTime;

  /** Centred on x, standing on y. */
  public static void drawText(Graphics g, int x, int y, String text, int style) {
    GfxUtil.drawText(g, x, y, text, 1, Graphics.BOTTOM | Graphics.HCENTER, 1, STYLE_COLORS[style], 0);
  }

  public static void drawValue(Graphics g, int x, int y, int value, int param) {
    drawText(g, x, y, "+" + value, 6);
  }

  /** An upgrade icon with its count out of 10, framed when focused. */
  public static void drawIcon(Graphics g, int x, int y, int iconId, int count, boolean focused) {
    GfxUtil.drawSprite(g, x, y, iconId, 0, Graphics.VCENTER | Graphics.HCENTER);
    int w = GfxUtil.spriteWidth(iconId);
    int h = GfxUtil.spriteHeight(iconId);
    GfxUtil.drawText(g, x + w / 2 + 4, y, count + "/10", 1, Graphics.VCENTER | Graphics.LEFT, 1, GfxUtil.getColor(focused ? 17 : 14), GfxUtil.getColor(15));
    if (focused) {
      g.setColor(GfxUtil.getColor(17));
      g.drawRect(x - w / 2 - 2, y - h / 2 - 2, w + 3, h + 3);
    }
  }

  /** One character: a glyph of the sheet when it has art, else the device font's. */
  public static void drawGlyph(Graphics g, int ch, int x, int y, int sheet, int font) {
    if (GfxUtil.isSprite(sheet)) {
      GfxUtil.drawSprite(g, x, y, sheet, KeyMap.getIndex(ch));
      if (KeyMap.getAccent(ch) != -1) {
        GfxUtil.drawSprite(g, x, y, sheet, KeyMap.getAccent(ch));
      }
      return;
    }
    GfxUtil.drawText(g, x, y, String.valueOf((char)ch), font, Graphics.TOP | Graphics.LEFT, 1, GfxUtil.getColor(14), GfxUtil.getColor(15));
  }

  public static void showMessage(String text, int millis) {
    showMessage(text, true, millis);
  }

  /** The upper line holds a combo's name (shown for 1.5 s), the lower its count; -1 shows that for 1.5 s. */
  public static void showMessage(String text, boolean upper, int millis) {
    millis = millis < 0 ? 1500 : millis;
    if (upper) {
      message = text;
      drop = new Tween(1, -GfxUtil.screenHeight / 3, 0);
      drop.setState(0);
    } else {
      counter = text;
      counterTime = millis;
    }
  }

  public static void showBonus(int value) {
    bonus = "+" + value;
  }

  public static void reset() {
    drop.reset();
    counterTime = 0;
  }

  public static void tick() {
    drop.step();
    counterTime -= 80;
  }

  public static void paint(Graphics g) {
    Player p = HG.getPlayer();
    int w = GfxUtil.screenWidth;
    GfxUtil.resetClip(g);
    GfxUtil.drawText(g, 2, 2, String.valueOf(HG.getScore()), 1, Graphics.TOP | Graphics.LEFT, 1, 0xffffff, 0);

    int barW = w / 3;
    int fill = MathUtil.clamp(MathUtil.fromFixed(p.energy) * barW / Player.maxEnergy(), 0, barW);
    g.setColor(0);
    g.fillRect(w - barW - 3, 3, barW, 6);
    g.setColor(p.isLowEnergy() && HG.frameCount / 240 % 2 == 0 ? 0xff2020 : 0x40e040);
    g.fillRect(w - barW - 3, 3, fill, 6);
    g.setColor(0xffffff);
    g.drawRect(w - barW - 4, 2, barW + 1, 7);

    int y = GfxUtil.screenHeight / 3;
    if (!drop.isDone()) {
      drawText(g, w / 2, y + drop.value, message, 6);
      drawText(g, w / 2, y + drop.value + GfxUtil.lineHeight(1), bonus, 6);
    }
    if (counterTime > 0) {
      drawText(g, w / 2, y - GfxUtil.lineHeight(1), counter, 3);
    }
  }
}
