/*
 * Keeps the game's data in two records of one record store. flush rebuilds both each time: record
 * 1 from the option bytes, both pair lists and the code array, and record 2 from step, tally,
 * score and energy while gameSaved is set, otherwise as an empty record. load does nothing until
 * the store holds two records. Slot 1 restores record 1 first; either slot then reads record 2,
 * and a non-empty one sets gameSaved and passes score and energy to HG.restoreGame.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import unnamed.HG;

/**
 * The record store: record 1 is slot 1 (option bytes, high scores, named creatures and the
 * player's name), record 2 is slot 2 (the game in progress; empty when there is none).
 */
public final class SaveGame
{
  private static final String STORE = "save";

  /**
   * Set at the start of every load call, even when the store is new or reading throws; has(1)
   * reports it.
   */
  public static boolean loaded;
  /**
   * Whether record 2 holds a game; while it is false, flush writes record 2 with zero bytes.
   */
  private static boolean gameSaved;

  public static boolean has(int slot) {
    return slot == 2 ? gameSaved : loaded;
  }

  /** Slot 2 cleared: a finished or restarted game leaves no game to continue. */
  public static void clear(int slot) {
    // With no saved game this writes nothing, so clearing twice flushes only once.
    if (slot == 2 && gameSaved) {
      gameSaved = false;
      flush();
    }
  }

  /** Keeps the game in progress in slot 2 and writes both slots. */
  public static void saveGame() {
    gameSaved = true;
    flush();
  }

  public static void flush() {
    try {
      RecordStore rs = RecordStore.openRecordStore(STORE, true);
      // A zero-length record 2 is what load reads as no saved game.
      byte[][] records = { settings(), gameSaved ? game() : new byte[0] };
      for (int i = 0; i < records.length; i++) {
        // Existing records are overwritten by id; in a fresh store addRecord hands out ids 1 and
        // then 2, matching the slots.
        if (rs.getNumRecords() > i) {
          rs.setRecord(i + 1, records[i], 0, records[i].length);
        } else {
          rs.addRecord(records[i], 0, records[i].length);
        }
      }
      rs.closeRecordStore();
    } catch (Exception e) {
      // A failure is only printed, and the caller is not told.
      e.printStackTrace();
    }
  }

  private static byte[] settings() throws java.io.IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buf);
    // The option bytes carry no length, so load's readFully needs HG.options to be the same size
    // as when written.
    out.write(HG.options);
    writePairs(out, HighScores.highScores);
    writePairs(out, HighScores.achievements);
    int[] codes = CodeBuffer.codes;
    // A null array is stored as count -1 so that load can restore null rather than an empty array.
    out.writeInt(codes == null ? -1 : codes.length);
    for (int i = 0; codes != null && i < codes.length; i++) {
      // writeChar keeps the low 16 bits, so a code reads back unchanged only if it lies in
      // 0..65535.
      out.writeChar(codes[i]);
    }
    return buf.toByteArray();
  }

  private static byte[] game() {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buf);
    Progress.writeStep(out);
    Tally.save(out);
    // Fields follow Progress and Tally in the order load reads them: step, tally, score, energy.
    try {
      out.writeInt(HG.getScore());
      out.writeInt(HG.getEnergy());
    } catch (java.io.IOException e) {
    }
    return buf.toByteArray();
  }

  private static void writePairs(DataOutputStream out, Vector v) throws java.io.IOException {
    // The vector alternates String and Integer, so six elements write a count of 3.
    out.writeInt(v.size() / 2);
    for (int i = 0; i < v.size(); i += 2) {
      out.writeUTF((String)v.elementAt(i));
      out.writeInt(((Integer)v.elementAt(i + 1)).intValue());
    }
  }

  private static void readPairs(DataInputStream in, Vector v) throws java.io.IOException {
    // Replaces rather than appends; a count of zero or less leaves the vector empty.
    v.removeAllElements();
    for (int n = in.readInt(); n > 0; n--) {
      v.addElement(in.readUTF());
      v.addElement(new Integer(in.readInt()));
    }
  }

  /** Reads slot 1 (and with it a saved game, if any) or slot 2 alone. */
  public static void load(int slot) {
    loaded = true;
    try {
      RecordStore rs = RecordStore.openRecordStore(STORE, true);
      // A new store has fewer records, so nothing is read and gameSaved keeps its value.
      if (rs.getNumRecords() >= 2) {
        if (slot == 1) {
          DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
          in.readFully(HG.options);
          readPairs(in, HighScores.highScores);
          readPairs(in, HighScores.achievements);
          int n = in.readInt();
          int[] codes = n < 0 ? null : new int[n];
          for (int i = 0; i < n; i++) {
            codes[i] = in.readChar();
          }
          CodeBuffer.setCodes(codes);
          GfxUtil.applyOptions();
        }
        // An empty record can come back as null, hence both checks below.
        byte[] game = rs.getRecord(2);
        gameSaved = game != null && game.length > 0;
        if (gameSaved) {
          DataInputStream in = new DataInputStream(new ByteArrayInputStream(game));
          Progress.readStep(in);
          Tally.load(in);
          // Java evaluates arguments left to right, so score is read before energy, as game()
          // wrote them.
          HG.restoreGame(in.readInt(), in.readInt());
        }
      }
      rs.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
