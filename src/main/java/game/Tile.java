/*
 * A zero-height widget that draws one sprite frame at a grid cell offset from AboutScreen's
 * origin. GfxUtil supplies the cell's column and row, and cells are spaced one sprite width and
 * height apart.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Tile extends Widget
{
  private int typeId;
  private int frame;

  @SuppressWarnings("unused")
private Tile() {
  }

  public Tile(int typeId, int frame) {
    this.typeId = typeId;
    this.frame = frame;
  }

  public final void update() {
    this.height = 0;
  }

  public final void paint(Graphics g) {
    int col = GfxUtil.tileCol(this.frame);
    int row = GfxUtil.tileRow(this.frame);
    GfxUtil.drawSprite(g, AboutScreen.originX + col * GfxUtil.spriteWidth(this.typeId), AboutScreen.originY + row * GfxUtil.spriteHeight(this.typeId), this.typeId, this.frame);
  }
}
