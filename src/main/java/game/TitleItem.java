package game;

import javax.microedition.lcdui.Graphics;

/** A title line in the caption font, such as the player's name. */
public final class TitleItem extends Widget
{
  private String text;

  public TitleItem(String text) {
    this.text = text;
  }

  public final void update() {
    this.height = GfxUtil.lineHeight(0) + 4;
  }

  public final void paint(Graphics g) {
    GfxUtil.drawText(g, ListScreen.clipX + ListScreen.clipWidth / 2, ListScreen.clipMidY, this.text, 0, Graphics.HCENTER | Graphics.VCENTER, 1, GfxUtil.getColor(17), GfxUtil.getColor(18));
  }
}
