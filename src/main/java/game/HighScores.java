/*
 * Holds two tables as flat Vectors of alternating name String and Integer value: high scores and
 * achievement counters. Entry i has its name at 2i and its value at 2i+1. init must run before the
 * other methods; it creates five default scores from 15000 down to 5000 in steps of 2500 and ten
 * achievements at 0, with names taken from GfxUtil.getString.
 */
package game;

import java.util.Vector;

public final class HighScores {

        public static Vector highScores;

        public static Vector achievements;

        public static void init() {
                highScores = new Vector();
                achievements = new Vector();

                for (int i = 0; i < 5; i++) {
                        highScores.addElement(GfxUtil.getString(i + 3));
                        highScores.addElement(new Integer( (15000 - i*2500) ));
                }
                for (int i = 0; i < 10; i++) {
                        achievements.addElement(GfxUtil.getString(i + 12));
                        achievements.addElement(new Integer(0));
                }
        }

        public static int getScore(int index, boolean isAchievement) {
                if (isAchievement) {
                        // With ten elements, (10 - 1) / 2 is 4, so indexes 0 to 4 are accepted and
                        // 5 gives -1.
                        if (index < 0 || index > (achievements.size() - 1) / 2) {
                                return -1;
                        }

                        return ( (Integer) achievements.elementAt( (index << 1) + 1)).
                                intValue();
                }
                if (index < 0 || index > (highScores.size() - 1) / 2) {
                        return -1;
                }

                return ( (Integer) highScores.elementAt( (index << 1) + 1)).
                        intValue();
        }

        public static String getName(int index, boolean isAchievement) {
                if (isAchievement) {
                        if (isAchievement && index << 1 >= achievements.size()) {
                                return null;
                        }

                        return (String) achievements.elementAt(index << 1);
                }
                if (index << 1 >= highScores.size()) {
                        return null;
                }

                return (String) highScores.elementAt(index << 1);
        }

        public static int count(boolean isAchievement) {
                if (isAchievement) {
                        return achievements.size() / 2;
                }
                return highScores.size() / 2;
        }

        /**
         * Gives 0 before init; otherwise it passes 0 and the entry count minus one to randomInt.
         */
        public static int randomIndex() {
                if (achievements == null) {
                        return 0;
                }

                return GfxUtil.randomInt(0, (achievements.size() / 2) - 1);
        }

        public static void addScore(int score, String name) {
                boolean insertScore = false;

                // The new entry goes before the first strictly lower score, so a tie lands after
                // the existing equal entries. Inserting the score and then the name at the same
                // index leaves the name first.
                for (int i = 0; i < highScores.size(); i += 2) {
                        int value = ( (Integer) highScores.elementAt(i + 1)).
                                intValue();
                        if (value < score) {
                                highScores.insertElementAt(new Integer(score), i);
                                highScores.insertElementAt(name, i);
                                insertScore = true;
                                break;
                        }
                }

                // The entry is appended only when no lower score was found and fewer than ten
                // entries exist.
                if (!insertScore && highScores.size() / 2 < 10) {
                        highScores.addElement(name);
                        highScores.addElement(new Integer(score));
                }

                // The size is always even, so removing single elements still drops whole pairs:
                // ten entries plus a new one make 22 elements, and the last pair goes.
                while (highScores.size() > 20) {
                        highScores.removeElementAt(highScores.size() - 1);
                }
        }
}
