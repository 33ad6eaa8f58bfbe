/*
 * A list row whose header shows an index, a rank and string 1, with the wrapped text below it.
 * update wraps the text to the list width minus 10 and sets the height to the header line plus one
 * line per wrapped line. paint advances the shared clipY by one line so the wrapped text follows
 * the header. newScore switches every line to the highlight colours.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class RankedEntry extends Widget
{
  private int rank;
  private int index;
  private String text;
  private String[] lines;
  private boolean newScore;

  public RankedEntry(int rank, int index, String text, boolean newScore)
  {
    this.rank = rank;
    this.index = index;
    this.text = text;
    this.newScore = newScore;
  }

  public final void update() {
    this.height = GfxUtil.lineHeight(1);
    this.lines = GfxUtil.wrap(this.text, GfxUtil.getFont(1), this.screen.listWidth - 10);

    this.height += this.lines.length * GfxUtil.lineHeight(1);
  }

  public final void paint(Graphics g) {
    // The header reads as "index. rank" followed by string 1, drawn in the highlight colours when
    // newScore is set.
    GfxUtil.drawText(g, ListScreen.clipX + ListScreen.clipWidth / 2, ListScreen.clipY, String.valueOf(this.index) + ". " + this.rank + " " + GfxUtil.getString(1), 1, 1, 0, this.newScore ? 16750676 : 16777215, this.newScore ? 16773103 : 16777215);

    ListScreen.clipY += GfxUtil.lineHeight(1);

    for (int i = 0; i < this.lines.length; ) {
      GfxUtil.drawText(g, ListScreen.clipX + ListScreen.clipWidth / 2, ListScreen.clipY + i * GfxUtil.lineHeight(1), this.lines[i], 1, 1, 0, this.newScore ? 16750676 : 16777215, this.newScore ? 16773103 : 16777215);

      i++;
    }
  }
}
