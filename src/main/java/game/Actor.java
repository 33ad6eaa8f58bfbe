package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

// Base class for all game characters; can be NPCs, bosses, items, etc.
public class Actor {
    protected int type;                     // Actor type identifier
    public Clamped buffer;                  // Clamped bounding buffer
    public Point position;                  // Position in map; fixed12 format has to be converted to pixels before use
    public int size;                        // Size value
    protected int heading;                  // Current orientation angle
    protected int reach;                    // Movement speed
    protected int limit;                    // Alternate speed, swapped with reach by lowerReach/raiseReach/resetReach
    protected int angle;                    // Angle towards the current target
    public Vector path;                     // Precomputed path waypoints
    protected int screenX;                  // Actor X position on screen
    protected int screenY;                  // Actor Y position on screen
    protected int spriteId;                 // Sprite index used when drawing
    protected Animation anim;               // Sprite animation instance
    protected boolean finished;             // Finished flag
    protected int pathIndex;                // Index of the current waypoint in 'path'
    protected Point target;                 // Current movement target position (fixed-point)
    public int priority;                    // Priority value
    protected int offsetX;                  //offset for sprite width center
    protected int offsetY;                  //offset for sprite height center

    /**
     * Returns the sprite centre rather than the stored corner position. Steering, arrival tests
     * and target angles all measure from this point.
     */
    public final int getX() {
        return position.x + offsetX;
    }
    public final int getY() {
        return position.y + offsetY;
    }

    protected final void computeOffset() {
        // Converts half the sprite size into map units, the inverse of the "<< 6 >> 12" screen
        // conversion. For example, a 32 px wide sprite gives 16 << 12 / 64 = 1024, and 1024 << 6
        // >> 12 gives back 16 px.
        this.offsetX = (((GfxUtil.spriteWidth(this.spriteId) / 2) << 12) / 64);
        this.offsetY = (((GfxUtil.spriteHeight(this.spriteId) / 2) << 12) / 64);
    }

    protected Actor() {
    }

    public void update() {
        syncScreen();
    }

    // Steers the actor towards the current 'target' using heading and size.
    protected final void steerToTarget() {
        if (target == null) {
            return;
        }
        
        heading = MathUtil.angleOf(
            target.x - getX(),
            target.y - getY()
        );

        heading = MathUtil.wrap(heading, 360);
        heading = MathUtil.fixed(heading);
        
        int angle = MathUtil.toIndex(heading);
        int reach = getReach();
        
        // Apply difficulty and progress adjustments.
        if (HG.getCurrent().isEasy()) {
            // Easy mode halves the speed before the Creature reduction, using integer division, so
            // a reach of 1 becomes 0.
            reach /= 2;
        }
            
        if (this instanceof Creature &&
            HG.getCurrent().mode != 0x1480) {
            // Creatures lose a percentage from Progress in every mode except 0x1480.
            reach -= reach * Progress.getSlowdown() / 100;
        }

        // Final step size. For example, reach 50 at 100% gives 50 * 160 / 100 = 80 map units per
        // update.
        int speed = 
            (reach * getSpeedPercent() / 100) * 160 / 100;

        position.x +=
            MathUtil.fromFixed(
                MathUtil.mul(
                    MathUtil.fixed(speed),
                    MathUtil.cos(angle)
                )
            );

        // y is subtracted so that a positive sine moves the actor up on screen, where y grows
        // downward.
        position.y -=
            MathUtil.fromFixed(
                MathUtil.mul(
                    MathUtil.fixed(speed),
                    MathUtil.sin(angle)
                )
            );
        
        // Check arrival to target (squared distance).
        if (Point.distanceSquared(
            new Point(getX(), getY()), target) <= 147456) {
            onArrive();
        }
    }

    protected void onArrive() {
    }

    protected int getSpeedPercent() {
        return 100;
    }

    public void paint(Graphics g) {
        // Convert world (fixed-point world coords) to screen pixels:
        // shift by 6 to match the fixed12 representation then drop the remaining 12 bits.
        screenX = position.x - Camera.getX() << 6 >> 12;
        screenY = position.y - Camera.getY() << 6 >> 12;

        // Convert fixed-point heading to an 16-step sprite frame index.
        int frame = (MathUtil.fromFixed(heading) << 4) / 360;
        int animFrame = (anim != null) ? anim.getFrameId() : 0;
        GfxUtil.drawSprite(g, screenX, screenY, (spriteId + animFrame), frame);
        paintExtra(g);
    }

    protected void paintExtra(Graphics g) {
    }

    public void syncScreen() {
        screenX = position.x - Camera.getX() << 6 >> 12;
        screenY = position.y - Camera.getY() << 6 >> 12;
        if (anim != null) {
            anim.advance();
        }
    }

    /**
     * The argument is ignored here. Subclasses use it to pick their table row.
     */
    protected void reset(int value) {
        heading = 0;
        finished = false;
    }

    protected void onState(int state) {
    }

    public boolean isFinished() {
        return finished;
    }

    protected int getReach() {
        return reach;
    }

    public void setPosition(Point position) {
        this.position = position;
        syncScreen();
    }

    public void setLayer(int layer) {
    }

    public void addWaypoint(Point point) {
    }

    public void onActivate() {
    }

    /**
     * Swaps only when needed, so reach ends as the smaller of the two values and repeated calls
     * change nothing.
     */
    public void lowerReach() {
        if (reach > limit) {
            int tmp = reach;
            reach = limit;
            limit = tmp;
        }
    }

    /**
     * Leaves the larger of the two values in reach. Neither value is lost.
     */
    public void raiseReach() {
        if (reach < limit) {
            int tmp = reach;
            reach = limit;
            limit = tmp;
        }
    }

    public void resetReach() {
        if (reach < limit) {
            int tmp = reach;
            reach = limit;
            limit = tmp;
        }
    }

    public void onHit(Actor actor) {
    }
}
