package game;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.HG;

/**
 * The more-games screen's state, read from the moregames.* application properties. state -1 is
 * off, 0 one link to open, 2 a list of games (and maybe the operator) to browse.
 */
public class bl
{
  public Hashtable props;
  public int state = -1;
  public String name;
  public String url;
  public int gameCount;
  /** The game shown, 1..gameCount; gameCount is the operator when it has a name. */
  public int index = 1;
  public boolean hookImages;
  public String visitText;
  public String backText;
  public boolean platformRequest = true;
  public boolean exitApp;
  public boolean hideAll;
  public int[] colors = new int[6];
  public String[] texts;
  public int pauseTimer;
  public int scrollTicks;
  public int clipX, clipY, clipW, clipH;
  public Image icon;
  public Image bgImage;
  public int sideW;
  public int sideH;

  public boolean isLoaded() {
    return HG.midlet != null;
  }

  /** Properties put here first, then the MIDlet's; a host that refuses the name gives null. */
  public String getProp(String key) {
    if (props != null && props.get(key) != null) {
      return (String)props.get(key);
    }
    try {
      return ((MIDlet)HG.midlet).getAppProperty(key);
    } catch (Exception e) {
      return null;
    }
  }

  public String getGameProp(String key) {
    return getProp(key);
  }

  private String entryProp(int i, String field) {
    if (i == gameCount && getProp("moregames.operator.name") != null) {
      return getProp("moregames.operator." + field);
    }
    return getProp("moregames.game." + i + "." + field);
  }

  public String gameNameAt(int i) {
    return entryProp(i, "name");
  }

  public static boolean isBlank(String s) {
    return s == null || s.trim().length() == 0;
  }

  /** Shows the entry at index afresh: its icon, its text from the top after a pause. */
  public void reset() {
    hideAll = false;
    icon = GfxUtil.loadImage(entryProp(index, "icon"));
    sideW = GfxUtil.screenWidth / 6;
    sideH = GfxUtil.lineHeight(1) + 4;
    clipX = sideW;
    clipY = GfxUtil.screenHeight / 3;
    clipW = GfxUtil.screenWidth - 2 * sideW;
    clipH = GfxUtil.screenHeight - clipY - sideH;
    String name = gameNameAt(index);
    String desc = entryProp(index, "desc");
    texts = GfxUtil.wrap((name == null ? "" : name) + (desc == null ? "" : "\n" + desc), GfxUtil.getFont(1), clipW);
    pauseTimer = 1500;
    scrollTicks = 0;
  }

  public void openGame(int i) {
    String link = entryProp(i, "link");
    if (!isBlank(link)) {
      GfxUtil.openUrl(link);
    }
  }

  /** Shows the text alone until the right soft key returns to the list. */
  public void showMessage(String text) {
    hideAll = true;
    texts = GfxUtil.wrap(text == null ? "" : text, GfxUtil.getFont(1), clipW);
    pauseTimer = 1500;
    scrollTicks = 0;
  }
}
