/*
 * Packs a text description of screens into a binary resource of bytes and ints. Once # comments
 * are stripped, each line is either a screen header with the screen's id and layout, or a KINDS
 * keyword followed by exactly that kind's count of values. Each entry line is added to the most
 * recent screen. The output covers every id from 0 to the highest one, and ids the file never
 * names become empty screens with layout 1.
 */
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Build step: turns screens.txt into the /mt resource that ListScreen.loadScreenData reads. Run as
 * java MakeScreens.java screens.txt out/mt.
 */
public class MakeScreens {
  /** Entry keyword, its type byte and how many ints it carries. */
  static final String[] KINDS = {
    "caption 1 1", "left 2 3", "right 3 3", "label 124 3", "text 101 3", "button 102 3",
    "toggle 105 4", "tile 106 2", "slot 107 1", "position 108 2", "sprite 111 3", "input 114 2",
    "icon 118 2", "mark 119 1", "clear 120 0", "reset 121 0", "newline 123 1",
  };

  public static void main(String[] args) throws Exception {
    TreeMap<Integer, List<int[]>> screens = new TreeMap<>();
    TreeMap<Integer, Integer> layouts = new TreeMap<>();
    List<int[]> current = null;
    for (String raw : Files.readAllLines(Paths.get(args[0]))) {
      // Everything from # to the end of the line is dropped.
      String line = raw.replaceAll("#.*", "").trim();
      if (line.isEmpty()) {
        continue;
      }
      String[] w = line.split("\\s+");
      if (w[0].equals("screen")) {
        current = new ArrayList<>();
        screens.put(Integer.parseInt(w[1]), current);
        // A repeated screen id replaces the earlier screen and its layout.
        layouts.put(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
        continue;
      }
      int[] entry = null;
      for (String k : KINDS) {
        String[] d = k.split(" ");
        if (d[0].equals(w[0])) {
          // For example, toggle takes four values, so a toggle line needs five words.
          if (w.length - 1 != Integer.parseInt(d[2])) {
            throw new IllegalArgumentException("wrong count of numbers: " + raw);
          }
          entry = new int[w.length];
          entry[0] = Integer.parseInt(d[1]);
          for (int i = 1; i < w.length; i++) {
            // decode also accepts hex such as 0x20012, and negative values.
            entry[i] = Integer.decode(w[i]);
          }
        }
      }
      if (entry == null) {
        throw new IllegalArgumentException("unknown entry: " + raw);
      }
      current.add(entry);
    }
    Files.createDirectories(Paths.get(args[1]).toAbsolutePath().getParent());
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]))) {
      // Gaps still get a slot, so a file with screens 0 and 3 writes four screens.
      int count = screens.lastKey() + 1;
      out.writeByte(count);
      for (int id = 0; id < count; id++) {
        List<int[]> entries = screens.getOrDefault(id, new ArrayList<>());
        out.writeByte(layouts.getOrDefault(id, 1));
        out.writeByte(entries.size());
        for (int[] e : entries) {
          // The length byte is the int count plus three, so a label with three ints records 6.
          out.writeByte(e.length + 2);
          out.writeByte(e[0]);
          for (int i = 1; i < e.length; i++) {
            out.writeInt(e[i]);
          }
        }
      }
    }
  }
}
