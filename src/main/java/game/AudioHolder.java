/*
 * Creates an Animation on a random frame, leaving sound null if that throws.
 */
package game;

public final class AudioHolder {
    public Animation sound;

    public AudioHolder() {
        try {
            sound = new Animation(0, 0);
            sound.randomFrame();
        } catch( Exception e ) {
            sound = null;
        }
    }
};
