/*
 * Draws one frame of a sprite sheet at the top of the clip; the widget's height is that frame's
 * height.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Sprite extends Widget
{
  private int sheet;
  private int frame;
  private byte flags;

  public Sprite()
  {
  }

  public Sprite(int sheet, int frame, int flags)
  {
    this.sheet = sheet;
    this.frame = frame;
    this.flags = (byte)flags;
  }

  public final void update() {
    this.height = GfxUtil.frameHeight(this.sheet, this.frame);
  }

  public final void paint(Graphics g) {
    // Flag bit 8 anchors at the list's right edge, otherwise bit 1 anchors at its centre,
    // otherwise the left edge; if both bits are set the right edge wins. The same flags go on to
    // drawSprite.
    int x;
    if ((this.flags & 0x8) != 0)
      x = this.screen.listRight;
    else if ((this.flags & 0x1) != 0)
      x = this.screen.listLeft + this.screen.listWidth / 2;
    else {
      x = this.screen.listLeft;
    }
    GfxUtil.drawSprite(g, x, ListScreen.clipY, this.sheet, this.frame, this.flags);
  }
}
