/*
 * Draws a non-negative integer centred in the clip, one digit frame of sprite 52 at a time, from
 * the last digit leftward.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class NumberDisplay extends Widget
{
  private int value;
  private int spriteId;

  public NumberDisplay()
  {
  }

  public NumberDisplay(int value)
  {
    this.spriteId = 52;
    this.value = value;

    update();
  }

  public final void update() {
    this.height = GfxUtil.spriteHeight(this.spriteId);
  }

  public final void paint(Graphics g) {
    int digitW = GfxUtil.spriteWidth(52);
    int totalW = 0;

    int t = this.value;
    // totalW covers all digits but one, so 345 gives two digit widths and x starts right of
    // centre.
    while ((t /= 10) > 0) {
      totalW += digitW;
    }
    int x = ListScreen.clipX + ListScreen.clipWidth / 2 + totalW / 2;

    int v = this.value;
    while (v >= 0) {
      int digit = v % 10;
      v /= 10;

      GfxUtil.drawSprite(g, x, ListScreen.clipY, 52, digit, 17);

      x -= digitW;

      // Breaking here lets a value of 0 still draw a single digit.
      if (v == 0) {
        break;
      }
    }
  }
}
