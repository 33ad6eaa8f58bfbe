package game;

import javax.microedition.lcdui.Graphics;

public final class IconSlot extends Widget
{
  private int iconId;

  /** X position where icon was drawn. */
  public int drawX;

  /** Y position where icon was drawn. */
  public int drawY;

  /**
   * Default constructor — creates an icon slot
   * with no icon assigned. Use {@link #IconSlot(int)}
   * to specify the sprite dataset.
   */
  public IconSlot()
  {
  }

  /**
   * Creates an icon slot loaded with the given sprite dataset.
   *
   * @param iconId sprite dataset index to draw
   */
  public IconSlot(int iconId)
  {
    this.iconId = iconId;
  }

  public final void update() {
    // Height is the number of rows given by spriteCount with 3, times the sprite height.
    this.height = (GfxUtil.spriteCount(this.iconId, 3) * GfxUtil.spriteHeight(this.iconId));
  }

  /**
   * drawX and drawY keep where the icon was last drawn. The icon is centred using spriteCount with
   * 2 columns.
   */
  public final void paint(Graphics g) {
    this.drawX = ListScreen.clipX;
    this.drawY = ListScreen.clipY;

    this.drawX += this.screen.listWidth / 2 - GfxUtil.spriteWidth(this.iconId) * GfxUtil.spriteCount(this.iconId, 2) / 2;

    GfxUtil.drawSprite(g, this.drawX, this.drawY, this.iconId);
  }
}
