package game;

/** The about page; its Tile items sit on a grid from the list's top left corner. */
public final class AboutScreen extends ListScreen
{
  public static int originX;
  public static int originY;

  public void layoutItems() {
    super.layoutItems();
    originX = this.listLeft;
    originY = this.listTop;
  }
}
