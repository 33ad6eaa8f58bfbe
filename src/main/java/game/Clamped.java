package game;

public final class Clamped
{
  private int value;

  @SuppressWarnings("unused")
private Clamped() {
  }

  public Clamped(int value) {
    this.value = value;
  }

  /**
   * Floors the value at 0: -5 gives 0, 7 gives 7.
   */
  public final int getClampedValue()
  {
    return Math.max(0, this.value);
  }
}
