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
   * Both bounds are 0, so this floors the value at 0: -5 gives 0, 7 gives 7.
   */
  public final int getClampedValue()
  {
    int minimum = 0;
    int maximum = 0;
    return Math.max(Math.max(minimum, maximum), this.value);
  }
}
