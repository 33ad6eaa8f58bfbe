/*
 * A Button with the usual label and action but its own colours for the normal and focused states,
 * and icon 2 when unfocused.
 */
package game;

public final class ItemButton extends Button
{
  public ItemButton(String label, int action)
  {
    super(label, action, 0);

    this.normalIcon = 2;

    this.normalColor = GfxUtil.getColor(5);

    this.normalBorder = GfxUtil.getColor(6);

    this.focusIcon = 1;

    this.focusColor = GfxUtil.getColor(7);

    this.focusBorder = GfxUtil.getColor(8);
  }
}
