package game;

public final class Config
{
  /** One turn step: a sixteenth of a full turn, 22.5 degrees in fixed point. */
  public static final int turnRate = 360 << 16 >> 4;
}
