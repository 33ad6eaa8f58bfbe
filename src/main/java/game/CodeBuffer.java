/*
 * Keeps a static copy of an int array of character codes and rebuilds a String by casting each
 * code to char; a null array clears it and yields null.
 */
package game;

public final class CodeBuffer
{
  public static int[] codes;

  public static void setCodes(int[] arr)
  {
    if (arr == null) {
      codes = null;
      return;
    }
    codes = new int[arr.length];
    System.arraycopy(arr, 0, codes, 0, arr.length);
  }

  public static String asString() {
    if (codes == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < codes.length; i++)
      sb.append((char)codes[i]);
    return new String(sb);
  }
}
