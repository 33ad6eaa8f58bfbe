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

  /** Read 1st property from stage table for the current step. */
  public static int getFirstValue() {
    // The range guard covers steps loaded by readStep, which can fall outside 0 to 4. Such a step
    // yields -1 here.
    return (step >= 0 && step <= 4) ? Tables.stageTable[step][0] : -1;
  }

  /** Read 2nd property from stage table for the current step. */
  public static int getSecondValue() {
    return (step >= 0 && step <= 4) ? Tables.stageTable[step][1] : -1;
  }

  /** Read 3rd property from stage table (active only at step 0). */
  public static int getThirdValueAt0()
  {
    // Each getThirdValueAt method returns 0 unless step matches its own index.
    return step == 0 ? Tables.stageTable[step][2] : 0;
  }

  /** Read 3rd property from stage table (active only at step 3). */
  public static int getThirdValueAt3() {
    return step == 3 ? Tables.stageTable[step][2] : 0;
  }

  /** Read 3rd property from stage table (active only at step 4). */
  public static int getThirdValueAt4() {
    return step == 4 ? Tables.stageTable[step][2] : 0;
  }

  /** Read 3rd property from stage table (active only at step 1). */
  public static int getThirdValueAt1() {
    return step == 1 ? Tables.stageTable[step][2] : 0;
  }

  /** Read 3rd property from stage table (active only at step 2). */
  public static int getThirdValueAt2() {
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
