/*
 * A focusable widget that shows the tally icon and count for one kind and lets keys act on that
 * kind. Key 7 opens a ListScreen showing the kind's primary and secondary labels. Keys 4 and 3
 * step the count up or down through Tally. onEnter saves the current screen's left soft-key label,
 * action and parameter and installs its own; onExit restores them, so the two must pair on the
 * same current screen.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class ActionIcon extends Widget
{
  private byte kind;
  private int iconId;
  private int savedLeftLabel;
  private int savedLeftAction;
  private int savedLeftParam;

  public ActionIcon(byte kind, int iconId)
  {
    this.highlighted = true;
    this.kind = kind;
    this.iconId = iconId;
  }

  public final void update() {
    this.height = GfxUtil.spriteHeight(this.iconId);
    // Height is the sprite height plus half of it, so a 20-pixel sprite gives 30.
    this.height += this.height / 2;
  }

  public final boolean handleKey(int key, boolean repeat) {
    if (repeat) {
      return false;
    }
    switch (key) {
      case 7:
        ListScreen ls = new ListScreen(21);
        ls.addItem(new LabelItem(Tally.getPrimary(this.kind), 1));

        ls.addItem(new NewlineItem(5));
        ls.addItem(new LabelItem(Tally.getSecondary(this.kind), 1));

        ls.leftAction = 4101;
        ls.leftLabel = 1;
        ls.relayout();
        HG.showScreen(ls);
        return true;
      case 4:
        Tally.adjustCountUp(this.kind);
        break;
      case 3:
        Tally.adjustCountDown(this.kind);
    }

    // Count changes still return false, so only key 7 reports the key as consumed.
    return false;
  }

  public final void paint(Graphics g) {
    Hud.drawIcon(g, ListScreen.clipX + ListScreen.clipWidth / 2, ListScreen.clipY + ListScreen.clipHeight / 2, this.iconId, Tally.getCount(this.kind), isFocused());
  }

  public final void onEnter()
  {
    super.onEnter();
    ListScreen parent = HG.currentScreen();

    this.savedLeftLabel = parent.leftLabel;
    this.savedLeftAction = parent.leftAction;
    this.savedLeftParam = parent.leftParam;

    parent.leftLabel = 12;

    parent.leftAction = 1;
  }

  public final void onExit()
  {
    super.onExit();
    ListScreen parent = HG.currentScreen();

    parent.leftLabel = this.savedLeftLabel;
    parent.leftAction = this.savedLeftAction;
    parent.leftParam = this.savedLeftParam;
  }
}
