/*
 * Base for list items with no-op defaults: update sets height, and handleKey and activate return
 * false. isFocused compares against the screen's selected item, so screen must be set before it is
 * called.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class Widget
{
  public boolean highlighted = false;
  public boolean enabled = true;
  public int height = 0;
  public ListScreen screen;

  public void update() {
  }

  public final boolean isFocused() {
    return this == this.screen.getSelectedItem();
  }

  public void onEnter() {
  }

  public void onExit() {
  }

  public boolean handleKey(int key, boolean fast)
  {
    return false;
  }

  public boolean activate() {
    return false;
  }

  public void paint(Graphics g)
  {
  }
}
