/*
 * Creates and runs short-lived effects whose behaviour depends on the kind number. A constructor
 * sets the sprite, animation, size and lifetime for the kind, update moves the effect, counts down
 * its timer and sets finished, and paint draws a sprite, text or value for the same kinds. A timer
 * of Integer.MIN_VALUE means no time limit: such an effect ends only when its animation stops or,
 * for the rising kinds, when its y falls below Camera.getY(). The static spawned counter is shared
 * by every instance and caps the number of live kind 4 texts at 10.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

// Short-lived on-screen effects: animations, floating texts and markers
public final class Effect extends Actor {
    private int kind;                        // Effect type
    /**
     * Set only for kind 4, from Tables.effectTable plus the random roll; nothing in this class
     * plays it.
     */
    public int sound;                     // Flee sound to play
    /**
     * Counts down by 80 per update; Integer.MIN_VALUE means no countdown at all.
     */
    private long timer;                     // Visibility timer
    private String text;                    // Optional text message
    /**
     * Kind 6 passes it to Music.getTitle, and kind 13 draws it as a value.
     */
    private int param;                   // Additional parameter
    /**
     * Number of live kind 4 effects, shared by all instances and kept within 0 to 10.
     */
    public static int spawned = 0;

    private Effect() {
    }

    /**
     * Copies the position, so moving the effect leaves the caller's point unchanged.
     */
    public Effect(Point position, int kind) {
        // Sentinel value: kinds that set no timer below never time out in update.
        timer = Integer.MIN_VALUE;
        this.position = new Point(position);
        this.kind = kind;
        finished = false;
        switch (this.kind) {
        case 0:
            try {
                // If the Animation fails to build, anim is left null.
                anim = new Animation(3, 1);
            } catch (Exception e) {
                anim = null;
            }
            size = 24;
            // Picks one of two sprites at random for this kind.
            if (GfxUtil.randomInt(0, 1) == 1) {
                spriteId = 12;
            } else {
                spriteId = 17;
            }
            break;
        case 1:
            break;

        case 3:
            try {
                anim = new Animation(2, 1);
            } catch (Exception e) {
                anim = null;
            }
            size = 24;
            spriteId = 22;
            break;
            
        case 5:
            text = GfxUtil.getString(131072).toUpperCase();
            timer = 1500;
            size = 164;
            break;
            
        case 7:
            anim = null;
            timer = 800;
            spriteId = 61;
            size = 164;
            break;
            
        case 8:
            anim = null;
            timer = 800;
            spriteId = 62;
            size = 164;
            break;
            
        case 9:
        case 10:
            if (kind == 9) {
                spriteId = 6;
            }
            if (kind == 10) {
                spriteId = 1;
            }
            // Screen centre in pixels, converted to map units by Point.toFixed so it can be
            // compared with position.x.
            Point center = new Point(GfxUtil.screenWidth / 2, GfxUtil.screenHeight / 2);
            center = Point.toFixed(center);
            // An effect that starts left of the centre gets heading 90, otherwise 270; update then
            // moves it 110 per tick along that heading.
            if (position.x < center.x) {
                heading = MathUtil.fixed(90);
            } else {
                heading = MathUtil.fixed(270);
            }
            size = 2048;
            // Uses the same units as the 80-per-update decrement, so 2500 to 3500 lasts about 32
            // to 44 updates.
            timer = GfxUtil.randomInt(2500, 3500);
            break;

        case 11:
            try {
                anim = new Animation(2, 0);
                anim.randomFrame();
            } catch (Exception e) {
                anim = null;
            }
            size = 2048;
            spriteId = 46;
            break;

        case 12:
            try {
                anim = new Animation(2, 0);
            } catch (Exception e) {
                anim = null;
            }
            size = 2048;
            spriteId = 42;
            break;
        }
    }

    /**
     * The int argument is a string id in the default case, a table row for kind 4, and a displayed
     * value for kinds 6 and 13. The position is stored as given, except for kind 13, which copies
     * it.
     */
    public Effect(Point position, int kind, int text) {
        this.position = position;
        this.kind = kind;
        timer = 1500;
        switch (kind) {
        case 4:
            // Once ten kind 4 effects exist, a further one returns early without counting itself.
            if (spawned + 1 > 10) {
                return;
            }
            // roll picks both the string (131096 + roll) and the offset added to the table sound
            // (roll - 1).
            int roll = GfxUtil.randomInt(0, 5);
            this.text = GfxUtil.getString(roll + 131096).toUpperCase();
            sound = Tables.effectTable[text][2] + (roll - 1);
            timer = 1500;
            size = 164;
            spawned++;
            break;
        case 6:
            this.text = GfxUtil.getString(131095).toUpperCase();
            timer = 1500;
            size = 5248;
            param = text;
            break;
        case 13:
            this.position = new Point(position);
            // Moves the point down by the height of sprite 52 in map units, (h << 12) / 64; a 16
            // px sprite adds 1024.
            this.position.y += (GfxUtil.spriteHeight(52) << 12) / 64;
            param = text;
            break;
        default:
            this.text = GfxUtil.getString(text).toUpperCase();
            break;
        }
    }

    public final void update() {
        switch (kind) {
        case 9:
        case 10:
            int index = MathUtil.toIndex(heading);
            // Fixed speed of 110 per update along the heading set in the constructor.
            position.x += MathUtil.fromFixed(MathUtil.mul(MathUtil.fixed(110), MathUtil.cos(index)));
            position.y -= MathUtil.fromFixed(MathUtil.mul(MathUtil.fixed(110), MathUtil.sin(index)));
            break;
        case 11:
            position.y -= 42;
            if (position.y - Camera.getY() < 0) {
                finished = true;
            }
        case 12:
            position.y -= 100;
            if (position.y - Camera.getY() < 0) {
                finished = true;
            }
            break;
        }

        // syncScreen also advances anim, so an animation that has just stopped ends the effect
        // before the timer is checked.
        syncScreen();
        if (anim != null && anim.isStopped()) {
            finished = true;
            return;
        }
        if (timer != Integer.MIN_VALUE) {
            // With a timer of 1500, 19 updates bring it to -20 and end the effect; 18 updates
            // leave 60.
            timer -= 80;
            if (timer < 0) {
                switch (kind) {
                // Kind 10 does not end on timeout: it starts a new animation and gets 2000 more,
                // then finishes once that animation stops.
                case 10:
                    try {
                        anim = new Animation(3, 1);
                        timer = 2000;
                    } catch (Exception e) {
                        anim = null;
                    }
                    break;
                default:
                    finished = true;
                    break;
                }
            }
        }
        // A finished kind 4 effect frees its slot in spawned, and the clamp keeps the count from
        // going below 0.
        if (finished && kind == 4) {
            spawned = MathUtil.clamp(--spawned, 0, 10);
        }
    }

    // Renders the effect according to its kind
    public final void paint(Graphics g) {
        int y;
        switch (kind) {
        case 0:
        case 3:
        case 11:
        case 12:
            GfxUtil.drawSprite(g, screenX, screenY, (spriteId + anim.getFrameId()));
            break;
            
        case 2:
        case 4:
        case 5:
            // Text kinds are drawn 10 pixels above the tracked screen point.
            y = screenY - 10;
            Hud.drawText(g, screenX, y, text, 6);
            break;
            
        case 6:
            // Kind 6 ignores its world position and draws at the screen centre, with the title one
            // sprite-50 height (or one text line) below.
            screenY = GfxUtil.screenHeight / 2;
            screenX = GfxUtil.screenWidth / 2;
            Hud.drawText(g, screenX, screenY, text, 3);
            screenY += GfxUtil.isSprite(50) ? GfxUtil.spriteHeight(50) : GfxUtil.lineHeight(1);
            GfxUtil.drawMarker(g, screenX, screenY, Music.getTitle(param), 0, 0x11);
            break;
            
        case 7:
        case 8:
            GfxUtil.drawSprite(g, screenX, screenY, spriteId);
            break;
            
        case 9:
        case 10:
            int wave = MathUtil.wave(HG.frameCounter);
            // Vertical bob of the wave value times 5 / 65536; a wave of 32768 gives 2 pixels.
            y = screenY + (wave * 5 / 65536);
            int animFrame = anim != null ? anim.getFrameId() : 0;
            GfxUtil.drawSprite(g, screenX, y, spriteId + animFrame);
            break;
            
        case 13:
            Hud.drawValue(g, screenX, screenY, param, param);
            break;
        }
    }

    // Returns true when effect has finished its animation or timed out
    public final boolean isFinished() {
        return finished;
    }
}
