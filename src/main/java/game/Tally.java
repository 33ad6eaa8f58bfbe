/*
 * Tracks a level and three upgrade counts, each 0 to 10, that are bought with points; a point is
 * earned for each level rise. The counts index the rows of Tables.speeds to give reach percent,
 * boost time and drain percent. pairs holds two fixed numbers per parameter, which getPrimary and
 * getSecondary return. save and load write and read five bytes in the same order: points, level,
 * then the three counts.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * points is a shared pool of upgrade points. Raising a count spends one and lowering a count
 * refunds one.
 */
public final class Tally {
    private static int[][] pairs = {
        { 131124, 131123 },
        { 131119, 131118 },
        { 131121, 131120 }
    };

    private static int points = 0;
    private static int level = 0;

    private static int[] counts = {0,0,0};

    public static int getPrimary(int paramId) {
        return pairs[paramId][0];
    }

    public static int getSecondary(int paramId) {
        return pairs[paramId][1];
    }

    /**
     * A point is granted only when the level actually rises. At Music.getMaxLevel() the clamp keeps
     * the level unchanged.
     */
    public static void nextLevel() {
        int oldLevel = level++;
        level = MathUtil.clamp(level,
                              0, Music.getMaxLevel());
        if (oldLevel != level) {
            points++;
        }
    }

    public static void adjustCountUp(int paramId) {
        // The point is spent first and given back if the pool would go negative, which leaves the
        // count unchanged. With points 1 and a count of 10, the count briefly reaches 11, is held
        // at 10, and the point is refunded.
        if (--points < 0) {
            points++;
            return;
        }

        counts[paramId]++;
        if (counts[paramId] > 10) {
            counts[paramId] = 10;
            points++;
        }
    }

    public static void adjustCountDown(int paramId) {
        // A refund comes only when the count was at least 1. At 0 the count goes to -1 and is set
        // back to 0 with no refund.
        if (--counts[paramId] >= 0) {
            points++;
            return;
        }

        counts[paramId] = 0;
    }

    public static int getCount(int paramId) {
        return counts[paramId];
    }

    public static int getLevel() {
        return level;
    }

    public static int getPoints() {
        return points;
    }

    public static int getReachPercent() {
        return Tables.speeds[0][counts[0]];
    }

    public static int getBoostTime() {
        return Tables.speeds[1][counts[1]];
    }

    public static int getDrainPercent() {
        return Tables.speeds[2][counts[2]];
    }

    public static boolean hasPoints() {
        if (points > 0) return true;

        return false;
    }

    public static void reset() {
        points = 0;
        level = 0;
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 0;
        }
    }

    public static void save(DataOutputStream conn) {
        try {
            // DataOutputStream.write(int) writes only the low eight bits, matching
            // readUnsignedByte in load. Any exception is ignored.
            conn.write(points);
            conn.write(level);
            for (int i = 0; i < counts.length; i++) {
                conn.write(counts[i]);
            }
        } catch (Exception ex) {}
    }

    public static void load(DataInputStream conn) {
        if (counts == null) {
            counts = new int[] {0, 0, 0};
        }
        try {
            // readUnsignedByte throws at end of stream, so a short stream loads zero counts.
            points = conn.readUnsignedByte();
            level = conn.readUnsignedByte();
            for (int i = 0; i < counts.length; i++) {
                counts[i] = conn.readUnsignedByte();
            }
        } catch (Exception ex) {
            // On failure only the counts return to zero; points and level keep any bytes already
            // read.
            counts = new int[] {0, 0, 0};
        }
    }
}
