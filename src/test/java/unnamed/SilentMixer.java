/*
 * Gives Java Sound a mixer made from dynamic proxies. It says it supports Clip lines and returns a
 * new clip from every getLine call, and each clip only records whether it was started. Calls that
 * no switch lists get a default value from defaultOf.
 */
package unnamed;

import java.lang.reflect.Proxy;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Test stand-in for a sound card, for hosts that have none: a mixer whose clips open, start and
 * stop and play nothing, so that the emulator's media players can be created and started.
 */
public class SilentMixer extends MixerProvider {
  /**
   * An anonymous subclass is needed because Mixer.Info's constructor is protected.
   */
  private static final Mixer.Info INFO = new Mixer.Info("silent", "tests", "a mixer that plays nothing", "1") {
  };

  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] {INFO};
  }

  public Mixer getMixer(Mixer.Info info) {
    return (Mixer)Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class[] {Mixer.class}, (p, m, a) -> {
      switch (m.getName()) {
        case "getMixerInfo": return INFO;
        case "isLineSupported": return ((Line.Info)a[0]).getLineClass().isAssignableFrom(Clip.class);
        case "getLine": return clip();
        // Called with no argument, it lists one Clip source line; called with a Line.Info, it
        // lists none.
        case "getSourceLineInfo": return a == null ? new Line.Info[] {new DataLine.Info(Clip.class, null)} : new Line.Info[0];
        // -1 is AudioSystem.NOT_SPECIFIED, meaning there is no limit on lines.
        case "getMaxLines": return -1;
        default: return defaultOf(m.getReturnType());
      }
    });
  }

  private static Clip clip() {
    // A one-element array lets the lambda change the flag: start and loop set it, stop and close
    // clear it, and isRunning, isActive and isOpen all report it.
    boolean[] running = {false};
    return (Clip)Proxy.newProxyInstance(Clip.class.getClassLoader(), new Class[] {Clip.class}, (p, m, a) -> {
      switch (m.getName()) {
        case "start": case "loop": running[0] = true; return null;
        case "stop": case "close": running[0] = false; return null;
        case "isRunning": case "isActive": case "isOpen": return running[0];
        case "getLineInfo": return new DataLine.Info(Clip.class, null);
        default: return defaultOf(m.getReturnType());
      }
    });
  }

  /**
   * A proxy handler can't return null for a primitive return type, so boolean, int, long and float
   * get false or zero; arrays get an empty array and any other type gets null.
   */
  private static Object defaultOf(Class<?> type) {
    if (type == boolean.class) return false;
    if (type == int.class) return 0;
    if (type == long.class) return 0L;
    if (type == float.class) return 0f;
    if (type.isArray()) return java.lang.reflect.Array.newInstance(type.getComponentType(), 0);
    return null;
  }
}
