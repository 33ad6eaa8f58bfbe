package game;

/** Empty space of a given height between items. */
public final class NewlineItem extends Widget
{
  public NewlineItem(int height) {
    this.height = height;
  }
}
