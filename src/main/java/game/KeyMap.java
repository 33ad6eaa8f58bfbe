/*
 * Maps each character code to the glyph that draws it and to an optional accent glyph drawn with
 * it. Accented rows reuse a base letter glyph; for example, 201 uses glyph 4, like 69, with accent
 * 51. nextKey and prevKey step to the neighbouring row in table order, and getIndex and getAccent
 * return that row's glyph data. Every lookup scans from the last row. An unknown code gives 32,
 * the first row's code, from the stepping methods and -1 from the lookups.
 */
package game;

public final class KeyMap {
        // [0] = character code
        // [1] = glyph index
        // [2] = accent glyph, or -1
        private final static int[][] table = {
                {32, 56, -1},

                // letters layer
                {65, 0, -1},
                {66, 1, -1},
                {67, 2, -1},
                {68, 3, -1},
                {69, 4, -1},
                {70, 5, -1},
                {71, 6, -1},
                {72, 7, -1},
                {73, 8, -1},

                {74, 9, -1},
                {75, 16, -1},
                {76, 17, -1},
                {77, 18, -1},
                {78, 19, -1},
                {79, 20, -1},
                {80, 21, -1},

                {81, 22, -1},
                {82, 23, -1},
                {83, 24, -1},
                {84, 25, -1},
                {85, 32, -1},

                {86, 33, -1},
                {87, 34, -1},
                {88, 35, -1},
                {89, 36, -1},
                {90, 37, -1},

                // punctuation group
                {46, 38, -1},
                {44, 39, -1},
                {39, 48, -1},
                {33, 40, -1},
                {63, 41, -1},

                // accented group
                {201, 4, 51},
                {209, 19, 53},
                {199, 54, -1},
                {198, 55, -1},
                {161, 57, -1},

                {192, 0, 50},
                {193, 0, 51},
                {206, 8, 52},
                {204, 8, 50},
                {205, 8, 51},

                {210, 20, 50},
                {211, 20, 51},

                {217, 32, 50},
                {218, 32, 51},
        };

        public static int nextKey(int key) {
          for (int i = table.length; --i >= 0;) {
            if (table[i][0] == key) {
              // nextKey(90) finds row 26 and returns the code of row 27, which is 46. An index
              // past either end is wrapped by MathUtil.wrap against the table length.
              i++;
              i = MathUtil.wrap(i, table.length);
              return table[i][0];
            }
          }
          return table[0][0];
        }

        public static int prevKey(int key) {
          for (int i = table.length; --i >= 0;) {
            if (table[i][0] == key) {
              i--;
              i = MathUtil.wrap(i, table.length);
              return table[i][0];
            }
          }
          return table[0][0];
        }

        public static int getIndex(int key) {
                for (int i = table.length; --i >= 0; ) {
                        if (table[i][0] == key) {
                                return table[i][1];
                        }
                }
                return -1;
        }

        /**
         * -1 means either that the code is unknown or that its row has no accent.
         */
        public static int getAccent(int key) {
          for (int i = table.length; --i >= 0;) {
            if (table[i][0] == key) {
              return table[i][2];
            }
          }
          return -1;
        }
}
