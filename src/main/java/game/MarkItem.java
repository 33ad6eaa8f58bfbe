package game;

import javax.microedition.lcdui.Graphics;

/** A centred marker: the given frame of the indicator sprite. */
public final class MarkItem extends Widget
{
  private byte frame;

  public MarkItem(byte frame) {
    this.frame = frame;
  }

  public final void update() {
    this.height = GfxUtil.spriteHeight(88);
  }

  public final void paint(Graphics g) {
    GfxUtil.drawSprite(g, ListScreen.clipX + ListScreen.clipWidth / 2, ListScreen.clipY, 88, this.frame, Graphics.TOP | Graphics.HCENTER);
  }
}
