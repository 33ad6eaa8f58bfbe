/*
 * Plays frame sequences from a fixed table in which each row alternates a frame id with the number
 * of milliseconds that frame shows. A caller builds an Animation with a row index and a mode,
 * calls advance on every update, and reads getFrameId to draw. advance only moves on once the
 * wall-clock deadline has passed. In loop mode the sequence wraps to its first pair; in exit mode
 * it holds the last pair and turns static, which isStopped then reports.
 */
package game;

public final class Animation {
    private static int[][] frameTable = {
        {0, 90, 1, 90, 2, 90, 3, 90, 4, 90, 5, 90},

        {0, 90, 1, 90, 2, 90},

        {0, 220, 1, 220, 2, 220, 3, 220},

        {0, 220, 1, 220, 2, 220, 3, 220, 4, 220},

        {4, 220, 3, 220, 2, 220, 1, 220, 0, 220},

        {0, 220, 1, 220, 2, 220, 3, 220, 4, 220, 5, 220},

        {0, 110, 1, 110, 2, 110, 3, 110, 4, 110, 5, 110, 6, 110},

        {0, 110, 1, 110, 2, 110, 3, 110, 4, 110},

        {4, 110, 3, 110, 2, 110, 1, 110, 0, 110},

        {1, 10, 2, 10, 3, 10},

        {0, 110, 1, 110}};

    private final static int STATIC = -1;
    private final static int LOOP = 0;
    private final static int EXIT = 1;

    private int sequence;
    private int frame;
    private int mode;
    private long nextTime;

    private Animation() {
    }

    public Animation(int sequence, int mode) {
        if (sequence < 0 || sequence >= frameTable.length) {
            throw new IllegalArgumentException("animation id out of bounds");
        }
        this.mode = mode;
        this.sequence = sequence;
        frame = 0;
        // Starting at Long.MIN_VALUE makes the first advance step at once, so the displayed pair
        // moves from 0 to 1 on that first call.
        nextTime = Long.MIN_VALUE;
    }

    public final void advance() {
        if (mode == STATIC) {
            return;
        }

        if (System.currentTimeMillis() > nextTime) {
            frame++;

            int duration = 0;
            switch (mode) {
            case LOOP:
                // With the three-pair row {0,90,1,90,2,90}, frame reaches 3, which equals
                // length/2. Loop mode wraps it to 0, while exit mode drops it back to 2 and sets
                // the mode to static.
                if (frame >= frameTable[sequence].length / 2) {
                    frame = 0;
                }
                duration = frameTable[sequence][(frame << 1) + 1];
                break;

            case EXIT:
                if (frame >= frameTable[sequence].length / 2) {
                    mode = STATIC;
                    frame--;
                }
                duration = frameTable[sequence][(frame << 1) + 1];
                break;
            }

            nextTime = System.currentTimeMillis() + duration;
        }
    }

    public final int getFrameId() {
        return frameTable[sequence][frame << 1];
    }

    public final void randomFrame() {
        frame = GfxUtil.randomInt(frameTable[sequence].length / 2);
    }

    public final boolean isStopped() {
        if (mode == STATIC) return true;

        return false;
    }
}
