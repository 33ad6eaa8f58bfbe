/*
 * A focusable list row showing an amount header above wrapped text, tied to one index into
 * HighScores.achievements. On focus, onEnter highlights the row and replaces the screen's left
 * soft key with an action carrying the item index, after saving the old one. It also loads the
 * entry's name into ListScreen.text as a 17-code buffer. onExit clears that buffer and restores
 * the soft key.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class ItemEntry extends Widget
{
  private int amount;
  private int itemIndex;
  private String text;
  private String[] lines;
  private boolean selected;
  private int savedLeftLabel;
  private int savedLeftAction;
  private int savedLeftParam;

  public ItemEntry(int amount, int itemIndex, String text)
  {
    this.amount = amount;
    this.itemIndex = itemIndex;
    this.text = text;
    this.selected = false;
    this.highlighted = true;
  }

  public final void update() {
    this.height = GfxUtil.lineHeight(1);
    this.lines = GfxUtil.wrap(this.text, GfxUtil.getFont(1), this.screen.listWidth - 10);
    this.height += this.lines.length * GfxUtil.lineHeight(1);
  }

  public final void paint(Graphics g) {
    GfxUtil.drawText(g, ListScreen.clipX + ListScreen.clipWidth / 2, ListScreen.clipY, String.valueOf(this.amount) + "x ", 1, 1, 0, 16777215, 16777215);

    // Advancing the shared clipY places the wrapped lines below the amount header.
    ListScreen.clipY += GfxUtil.lineHeight(1);
    for (int i = 0; i < this.lines.length; ) {
      GfxUtil.drawText(g, ListScreen.clipX + ListScreen.clipWidth / 2, ListScreen.clipY + i * GfxUtil.lineHeight(1), this.lines[i], 1, 1, 0, this.selected ? 16750676 : 16777215, this.selected ? 16773103 : 16777215);

      i++;
    }
  }

  public final void onEnter()
  {
    super.onEnter();

    ListScreen sl = HG.currentScreen();

    this.selected = true;

    this.savedLeftLabel = sl.leftLabel;
    this.savedLeftAction = sl.leftAction;
    this.savedLeftParam = sl.leftParam;

    sl.leftLabel = 10;

    sl.leftAction = 16403;

    sl.leftParam = this.itemIndex;

    // Names sit at even positions, so item 3 reads element 6.
    String name = (String)HighScores.achievements.elementAt(this.itemIndex << 1);
    int[] nameBuf = new int[17];

    name = name.toUpperCase();

    int i = 0;
    // Names shorter than 17 are padded with code 32; longer names are cut at 17 characters.
    while (i < 17) {
      nameBuf[i] = 32;

      if (i < name.length()) {
        nameBuf[i] = name.charAt(i);
      }

      i++;
    }
    ListScreen.text = nameBuf;
  }

  public final void onExit() {
    super.onExit();

    this.selected = false;

    ListScreen.text = null;

    ListScreen sl = HG.currentScreen();
    sl.leftLabel = this.savedLeftLabel;
    sl.leftAction = this.savedLeftAction;
    sl.leftParam = this.savedLeftParam;
  }
}
