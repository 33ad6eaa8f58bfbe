/*
 * Renders a string, upper-cased, as centred lines drawn glyph by glyph through Hud.drawGlyph. When
 * colorId names a sprite, wrapping, glyph advance and line height come from that sprite. Otherwise
 * they come from font 1, using the width of W as a fixed advance.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class TextLine extends Widget
{
  private String text;
  private String[] lines;
  private int fontId;
  private int colorId;

  public TextLine(int textId, int font, int color)
  {
    this(GfxUtil.getString(textId), font, color);
  }

  private TextLine(String text, int fontId, int colorId) {
    this.text = text.toUpperCase();
    this.fontId = fontId;
    this.colorId = colorId;
  }

  public final void update()
  {
    this.lines = GfxUtil.wrap(this.text, GfxUtil.getFont(1), this.screen.listWidth, GfxUtil.isSprite(this.colorId) ? this.colorId : -1);

    this.height = this.lines.length * (GfxUtil.isSprite(this.colorId) ? GfxUtil.spriteHeight(this.colorId) : GfxUtil.lineHeight(1));
  }

  public final void paint(Graphics g) {
    int lineCount = this.lines.length;
    int charWidth = GfxUtil.isSprite(this.colorId) ? GfxUtil.spriteWidth(this.colorId) : GfxUtil.stringWidth("W", GfxUtil.getFont(1));

    int yPos = ListScreen.clipY;
    for (int i = 0; i < lineCount; ) {
      String line = this.lines[i].trim();
      // Centring uses the trimmed length, but the loop draws the untrimmed line, so leading spaces
      // still advance x from the centred start.
      int xPos = ListScreen.clipX + ListScreen.clipWidth / 2 - line.length() * charWidth / 2;

      for (int j = 0; j < this.lines[i].length(); ) {
        Hud.drawGlyph(g, this.lines[i].charAt(j), xPos, yPos, this.colorId, this.fontId);

        j++; xPos += charWidth;
      }

      i++; yPos += (GfxUtil.isSprite(this.colorId) ? GfxUtil.spriteHeight(this.colorId) : GfxUtil.lineHeight(1));
    }
  }
}
