/*
 * A labelled, focusable widget that, when enabled, sends its action code and argument through
 * HG.sendCommand on activation. Painting first insets the shared ListScreen clip rectangle. It
 * then picks the icon, colour and border for the disabled, focused or normal state and passes them
 * to the screen's drawTitle. Subclasses restyle it through the protected style fields or by
 * overriding paintWith.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class Button extends Widget
{
  protected String label;
  private int actionCode;
  protected int actionArg;
  protected int normalIcon = 1;
  protected int normalColor = GfxUtil.getColor(14);

  protected int normalBorder = GfxUtil.getColor(15);

  protected int focusIcon = 1;

  protected int focusColor = GfxUtil.getColor(17);

  protected int focusBorder = GfxUtil.getColor(18);

  public Button() {
    this.highlighted = true; }

  public Button(int labelId) { this(labelId, -1); }

  public Button(int labelId, int action)
  {
    this(labelId, action, 0);
  }

  public Button(int labelId, int action, int actionArg) {
    this(GfxUtil.getString(labelId), action, actionArg);
  }

  public Button(String label, int action, int actionArg) {
    this();
    this.label = GfxUtil.formatLabel(label);
    this.actionCode = action;
    this.actionArg = actionArg;
  }

  public void update()
  {
    this.height = (GfxUtil.lineHeight(1) + 2);
  }

  public boolean activate() {
    if (super.enabled) {
      HG.sendCommand(this.actionCode, this.actionArg);
      return true;
    }
    return false;
  }

  public void paint(Graphics g) {
    advanceLayout();
    paintState(g);
  }

  /**
   * Insets the static clip by 4 pixels on each side and 1 top and bottom, so x 10 and width 100
   * become x 14 and width 92; a second call insets again.
   */
  public static void advanceLayout()
  {
    ListScreen.clipX += 4;
    ListScreen.clipY += 1;
    ListScreen.clipWidth -= 8;
    ListScreen.clipHeight -= 2;
    ListScreen.clipMidY = (ListScreen.clipY + ListScreen.clipHeight / 2);
  }

  protected final void paintState(Graphics g) {
    int icon = this.normalIcon;
    int color = this.normalColor;
    int border = this.normalBorder;
    // Disabled takes precedence over focus, so a focused but disabled button draws with icon 0 and
    // border 0.
    if (!super.enabled) {
      icon = 0;
      color = GfxUtil.getColor(14);
      border = 0;
    } else if (isFocused()) {
      icon = this.focusIcon;
      color = this.focusColor;
      border = this.focusBorder;
    }
    paintWith(g, icon, color, border);
  }

  protected void paintWith(Graphics g, int icon, int color, int border) {
    this.screen.drawTitle(g, this.label, 3, icon, color, border, isFocused());
  }
}
