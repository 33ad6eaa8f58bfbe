/*
 * A widget that carries a row and column pair, both -1 when none is given.
 */
package game;

public final class Position extends Widget
{
  public int row = -1;
  public int col = -1;

  public Position()
  {
  }

  public Position(int row, int col)
  {
    this.row = row;
    this.col = col;
  }
}
