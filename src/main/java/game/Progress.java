package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Static step state, 0 to 4 while only nextStep, prevStep and resetStep change it.
 */
public final class Progress
{
  private static boolean enabled = true;

  /** Step counter (0 to 4). */
  private static int step = 0;

  public static int getStep()
  {
    return step;
  }

  /** Advance to the next step, wrapping to 0 after 4. */
  public static void nextStep() {
    if (++step > 4) step = 0;
  }

  /** Go back one step, wrapping to 4 below 0. */
  public static void prevStep() {
    if (--step < 0) step = 4;
  }

  public static void disable()
  {
    enabled = false;
  }

  public static void enable()
  {
    enabled = true;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  /** The current step's layout, from the stage table. */
  public static int getLayout() {
    // The range guard covers steps loaded by readStep, which can fall outside 0 to 4. Such a step
    // yields -1 here.
    return (step >= 0 && step <= 4) ? Tables.stageTable[step][0] : -1;
  }

  /** The current step's energy drain, from the stage table. */
  public static int getDrain() {
    return (step >= 0 && step <= 4) ? Tables.stageTable[step][1] : -1;
  }

  /** Step 0's bonus from the stage table: max energy. */
  public static int getEnergyBonus()
  {
    // Each step bonus is 0 unless step matches its own index.
    return step == 0 ? Tables.stageTable[step][2] : 0;
  }

  /** Step 3's bonus from the stage table: combo ms. */
  public static int getComboBonus() {
    return step == 3 ? Tables.stageTable[step][2] : 0;
  }

  /** Step 4's bonus from the stage table: stare ms. */
  public static int getStareBonus() {
    return step == 4 ? Tables.stageTable[step][2] : 0;
  }

  /** Step 1's bonus from the stage table: notice pixels. */
  public static int getNoticeBonus() {
    return step == 1 ? Tables.stageTable[step][2] : 0;
  }

  /** Step 2's bonus from the stage table: creature slowdown percent. */
  public static int getSlowdown() {
    return step == 2 ? Tables.stageTable[step][2] : 0;
  }

  /** Reset step to zero. */
  public static void resetStep() {
    step = 0;
  }

  /** Write step to the stream. */
  public static void writeStep(DataOutputStream dos) {
    try {
      // Only the low 8 bits are written, which holds every step from 0 to 4. Write errors are
      // ignored.
      dos.write(step);
    } catch (Exception e) { }
  }

  /** Read step from the stream; falls back to 0 on error. */
  public static void readStep(DataInputStream dis) {
    try {
      // read gives 0 to 255, or -1 at end of stream, and is not range-checked here. Only an
      // exception resets step to 0.
      step = dis.read();
    } catch (Exception e) {
      step = 0;
    }
  }
}
