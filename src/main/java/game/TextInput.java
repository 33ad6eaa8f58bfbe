/*
 * A fixed-length character entry widget that edits an int array of codes shared through
 * ListScreen.text. The constructor seeds the codes from ListScreen.text, or from string 122 padded
 * with spaces, then points ListScreen.text at its own array. Keys 2 and 5 cycle the character
 * under the cursor through KeyMap, and keys 3 and 4 move the cursor. clampScroll shifts the
 * horizontal offset so the cursor stays in view.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class TextInput extends Widget
{
  private int maxLength;
  private int cursor;
  private int[] chars;
  private int fieldWidth;
  private int charWidth;
  private int scrollOffset;
  private int blinkTimer;

  public TextInput()
  {
  }

  public TextInput(int maxLength)
  {
    this.maxLength = maxLength;
    this.cursor = 0;
    this.highlighted = true;

    // Each slot is as wide as the widest of W, M and Æ in font 1, giving a fixed advance per
    // character.
    this.charWidth = Math.max(GfxUtil.stringWidth("W", GfxUtil.getFont(1)), GfxUtil.stringWidth("M", GfxUtil.getFont(1)));

    this.charWidth = Math.max(this.charWidth, GfxUtil.stringWidth(String.valueOf('\u00c6'), GfxUtil.getFont(1)));

    this.chars = new int[maxLength];
    if (ListScreen.text == null)
    {
      String defaultName = GfxUtil.getString(122);

      for (int i = 0; i < maxLength; )
      {
        this.chars[i] = 32;

        if (i < defaultName.length()) {
          this.chars[i] = defaultName.charAt(i);
        }

        i++;
      }
      ListScreen.text = new int[maxLength];
      System.arraycopy(this.chars, 0, ListScreen.text, 0, maxLength);
    }
    else
    {
      // An existing buffer must hold at least maxLength codes, or arraycopy throws.
      System.arraycopy(ListScreen.text, 0, this.chars, 0, maxLength);
    }

    ListScreen.text = this.chars;

    update();

    this.scrollOffset = 0;
    clampScroll();
  }

  public final void update() {
    this.height = (GfxUtil.spriteHeight(70) * 3);

    this.fieldWidth = ListScreen.clipWidth - (GfxUtil.spriteWidth(71) << 1) - (GfxUtil.spriteWidth(70) << 1);

    // The field is the clip width minus two arrow widths and two panel edges, capped at maxLength
    // + 1 slots.
    this.fieldWidth = Math.min(this.fieldWidth, this.charWidth * (this.maxLength + 1));
  }

  public final boolean handleKey(int key, boolean repeat)
  {
    switch (key) {
      case 2:
        // A held key changes the character only when frameCount / 80 is a multiple of 6. Setting
        // blinkTimer to 300 keeps the cursor solid for the next three paints, as paint subtracts
        // 80 each time.
        if (!repeat || HG.frameCount / 80 % 6 == 0) {
          this.chars[this.cursor] = KeyMap.nextKey(this.chars[this.cursor]);
          ListScreen.text = this.chars;
        }
        this.blinkTimer = 300;
        return false;
      case 3:
        // The cursor is clamped to 0..maxLength-1, so pressing left at 0 stays at 0, and the key
        // is reported consumed either way.
        this.cursor = MathUtil.clamp(--this.cursor, 0, this.maxLength - 1);
        clampScroll();
        ListScreen.text = this.chars;
        return true;
      case 4:
        this.cursor = MathUtil.clamp(++this.cursor, 0, this.maxLength - 1);
        clampScroll();
        ListScreen.text = this.chars;
        return true;
      case 5:
        if (!repeat || HG.frameCount / 80 % 6 == 0) {
          this.chars[this.cursor] = KeyMap.prevKey(this.chars[this.cursor]);
          ListScreen.text = this.chars;
        }
        this.blinkTimer = 300;
        return false;
    }

    return false;
  }

  private void clampScroll()
  {
    // The right bound is 3 pixels tighter than in paint. A slot that would pass fieldEnd shifts
    // the offset left by the overshoot. A slot within one character of fieldStart shifts the
    // offset right until pos equals fieldStart.
    int fieldStart = ListScreen.clipX + ListScreen.clipWidth / 2 - this.fieldWidth / 2 + this.charWidth / 2;

    int fieldEnd = ListScreen.clipX + ListScreen.clipWidth / 2 + this.fieldWidth / 2 - this.charWidth / 2 - 3;

    int pos = fieldStart + (this.cursor * this.charWidth + this.scrollOffset);
    if (pos + this.charWidth > fieldEnd) {
      this.scrollOffset -= pos + this.charWidth - fieldEnd;
    }
    if (pos - this.charWidth < fieldStart) {
      this.scrollOffset += fieldStart - pos;
    }
  }

  public final void paint(Graphics g) {
    this.blinkTimer -= 80;

    int arrowWidth = GfxUtil.spriteWidth(71);
    int edge = GfxUtil.spriteHeight(70);
    GfxUtil.drawPanel(g, ListScreen.clipX + edge + arrowWidth, ListScreen.clipY + edge, ListScreen.clipWidth - (edge << 1) - (arrowWidth << 1), edge * 3 - (edge << 1), 70);

    int cw = this.charWidth;
    int fieldStart = ListScreen.clipX + ListScreen.clipWidth / 2 - this.fieldWidth / 2 + cw / 2;

    int fieldEnd = ListScreen.clipX + ListScreen.clipWidth / 2 + this.fieldWidth / 2 - cw / 2;

    int i = 0;
    while (i < this.chars.length)
    {
      boolean skipCursor = false;
      // The cursor character vanishes on alternate 190-frame periods, but only once blinkTimer is
      // negative.
      if ((i == this.cursor) && (HG.frameCount / 190 % 2 == 0) && (this.blinkTimer < 0))
      {
        skipCursor = true;
      }

      // An empty slot under the cursor is shown as an underscore
      char ch = (this.chars[i] == 32 && i == this.cursor) ? '_' : (char)this.chars[i];

      int x = fieldStart + i * cw + this.scrollOffset + this.charWidth / 2;
      // Only x strictly right of fieldStart and at most fieldEnd is drawn, which hides
      // scrolled-out slots.
      if ((x > fieldStart) && (x <= fieldEnd) && (!skipCursor))
      {
        GfxUtil.drawText(g, x, ListScreen.clipY + ListScreen.clipHeight / 2, String.valueOf(ch), 1, 3, 1, GfxUtil.getColor(14), GfxUtil.getColor(15));
      }

      i++;
    }

    if (isFocused()) {
      if (this.cursor > 0) {
        GfxUtil.drawSprite(g, ListScreen.clipX, ListScreen.clipY + ListScreen.clipHeight / 2, 71, 0, 6);
      }

      if (this.cursor < this.maxLength - 1) {
        GfxUtil.drawSprite(g, ListScreen.clipX + ListScreen.clipWidth, ListScreen.clipY + ListScreen.clipHeight / 2, 72, 0, 10);
      }

    }

    GfxUtil.drawCursorFrame(g);

    GfxUtil.drawSprite(g, GfxUtil.screenWidth / 2 - 2, GfxUtil.screenHeight, 75, 5, 40);

    GfxUtil.drawSprite(g, GfxUtil.screenWidth / 2 + 2, GfxUtil.screenHeight, 75, 6, 36);
  }
}
