/*
 * Wraps a text to the owning screen's list width and draws it centred. update fills lines and sets
 * height to the line count times the font's line height, so it must run before paint, which passes
 * those lines to the screen with style 1 and colour 15 as the shadow.
 */
package game;

import javax.microedition.lcdui.Graphics;

/** A block of text, wrapped to the list's width and centred. */
public final class LabelItem extends Widget
{
  private String text;
  private int font;
  private int color;
  private String[] lines;

  public LabelItem(String text, byte font) {
    this.text = text == null ? "" : text;
    this.font = font;
    // Colour id 14 is the default, which only the three-argument constructor overrides.
    this.color = 14;
  }

  public LabelItem(int textId, int font) {
    this(GfxUtil.getString(textId), (byte)font);
  }

  public LabelItem(int textId, byte font, byte color) {
    this(GfxUtil.getString(textId), font);
    this.color = color;
  }

  public final void update() {
    this.lines = GfxUtil.wrap(this.text, GfxUtil.getFont(this.font), this.screen.listWidth);
    // For example, 3 wrapped lines at a line height of 14 give a height of 42.
    this.height = this.lines.length * GfxUtil.lineHeight(this.font);
  }

  public final void paint(Graphics g) {
    this.screen.drawLines(g, this.lines, this.font, Graphics.HCENTER | Graphics.TOP, 1, GfxUtil.getColor(this.color), GfxUtil.getColor(15));
  }
}
