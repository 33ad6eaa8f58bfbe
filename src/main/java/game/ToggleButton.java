/*
 * A Button bound to the HG variable flag, which counts as on when that variable equals value. In
 * group 0, activation flips the variable between value and 0. In any other group it only turns on,
 * then zeroes each other ToggleButton on the screen with the same group and a different flag. When
 * on, flags 1 and 3 vibrate before options are reapplied, and flags 2 and 3 play sound 16 after.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class ToggleButton extends Button
{
  private byte flag;
  private byte group;
  private byte value;

  public ToggleButton(int labelId, byte flag, byte group, byte value)
  {
    super(labelId);
    this.flag = flag;
    this.group = group;
    this.value = value;
  }

  private boolean isOn() {
    return HG.getVar(this.flag) == this.value;
  }

  public final boolean activate() {
    if (this.group == 0) {
      HG.setVar(this.flag, isOn() ? 0 : this.value);
    } else if (!isOn()) {
      HG.setVar(this.flag, this.value);

      int i = this.screen.itemCount;
      while (--i >= 0) {
        if ((this.screen.getItem(i) instanceof ToggleButton)) {
          ToggleButton tb = (ToggleButton)this.screen.getItem(i);
          if (tb.group == this.group && tb.flag != this.flag) {
            HG.setVar(tb.flag, 0);
          }
        }
      }
    }
    if (isOn()) {
      switch(this.flag) {
        case 1:
        case 3:
          GfxUtil.vibrate(1);
          break;
      }
    }
    GfxUtil.applyOptions();
    if (isOn()) {
      switch(this.flag) {
        case 2:
        case 3:
          GfxUtil.playSound(16);
      }
    }
    return true;
  }

  public final void paint(Graphics g)
  {
    int iconWidth = GfxUtil.spriteWidth(88);
    Button.advanceLayout();
    GfxUtil.drawSprite(g, ListScreen.clipX + 5 + iconWidth / 2, ListScreen.clipMidY, 88, isOn() ? 1 : 0, 3);

    ListScreen.clipX += iconWidth + 10;
    ListScreen.clipWidth -= iconWidth + 10;
    paintState(g);
  }
}
