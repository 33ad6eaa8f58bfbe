/*
 * Moves a map unit along waypoints and draws it, adding an arrow at the screen edge while it is
 * out of view. reset loads sprites and animations from a Tables.unitTable row, setPosition records
 * the spawn point, and addWaypoint collects targets. restart needs that spawn point and at least
 * one waypoint, because it returns the unit to the spawn point and aims at the first waypoint.
 * Movement itself happens in Actor.steerToTarget, which calls onArrive near the target; onArrive
 * then picks the next waypoint, path point or wander point by type, or hands over to the prey.
 * pursuer links form chains, and getReach follows them, so a chased unit's speed comes from the
 * last unit in the chain.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class Unit extends Actor {
    protected int unitType;                     // Specific unit subtype
    /**
     * Drawn instead of spriteId, together with secondAnim's frame, for types outside the list in
     * paint.
     */
    private int idleFrame;                        // Sprite id used when idle
    private Animation secondAnim;            // Animation chain variant
    /**
     * A copy made in setPosition; restart returns the unit here.
     */
    protected Point spawnPos;                // Spawn point in world
    protected Vector waypoints;                 // List of waypoint points
    protected int waitTimer;                    // Time left to wait
    /**
     * Set through setLayer; onArrive uses it only when there is a single waypoint.
     */
    protected int wanderRadius;                 // If set, NPC wanders within this radius
    public boolean timed;                    // Whether this unit uses a timer
    protected int nameIndex;                    // Index of the name it carries
    protected String[] labels = null;           // Optional labels
    protected int timeout = 0;                  // Timer value
    protected int turnLeft;                   // Signed angle still to turn
    protected int pauseTicks;                    // Pause ticks
    /**
     * When non-null, isChasing returns true and getReach uses the pursuer chain's speed.
     */
    protected Creature pursuer;                    // Creature pursuing this NPC when in chase state
    protected Creature prey;                       // Creature targeted by this unit

    // Render the NPC sprite + overlays
    public final void paint(Graphics g) {
        screenX = position.x - Camera.getX() << 6 >> 12;
        screenY = position.y - Camera.getY() << 6 >> 12;

        int spriteId = this.spriteId;
        // The sprite frame comes from the angle towards the target, not from heading.
        int angle = MathUtil.toFrame(this.angle);
        int currentFrame = anim != null ? anim.getFrameId() : 0;

        // The listed types draw spriteId with the main animation; every other type draws idleFrame
        // with secondAnim.
        switch (type) {
        case 0:
        case 1:
        case 3:
        case 4:
        case 10:
        case 11:
        case 12:
            break;
        default:
            spriteId = idleFrame;
            currentFrame = (secondAnim != null) ? secondAnim.getFrameId() : 0;
            break;
        }

        // Turrets always draw frame 0.
        if (this instanceof Turret) {
            angle = 0;
        }

        GfxUtil.drawSprite(g, screenX, screenY, (spriteId + currentFrame), angle);
        paintExtra(g);

        // Draw an edge marker when the unit is outside the visible area
        // Half the screen size converted to map units, as in computeOffset. For example, 240 px
        // wide gives 120 << 12 / 64 = 7680.
        int halfScreen = (GfxUtil.screenWidth >> 1) << 12;
        Point p = new Point(
            (halfScreen / 64),
            (((GfxUtil.screenHeight >> 1) << 12) / 64)
        );
        Point pos = new Point(getX(), getY());
        // Long.MIN_VALUE marks an axis on which the unit is inside the view; any real distance
        // beats it in the comparison below.
        long xDist = Long.MIN_VALUE;
        long yDist = Long.MIN_VALUE;
        int xSide = -1;
        int ySide = -1;
            
        // Camera.position is used as the view centre. Past centre minus half a screen means off
        // the left edge (side 3), past centre plus half means off the right (side 1), and the y
        // checks give top (0) and bottom (2).
        if ((Camera.position.x - p.x) > pos.x) {
            xDist = Math.abs(
                (Camera.position.x - p.x) - pos.x);
            xSide = 3;
        }
        if ((Camera.position.x + p.x) < pos.x) {
            xDist = Math.abs(
                pos.x - (Camera.position.x + p.x));
            xSide = 1;
        }
        if ((Camera.position.y - p.y) > pos.y) {
            yDist = Math.abs(
                (Camera.position.y - p.y) - pos.y);
            ySide = 0;
        }
        if ((Camera.position.y + p.y) < pos.y) {
            yDist = Math.abs(
                pos.y - (Camera.position.y + p.y));
            ySide = 2;
        }
            
        // When both axes are outside, the larger overshoot picks the edge. When only one is
        // outside, the other's sentinel loses; for example, xDist 500 and yDist MIN_VALUE gives
        // xSide. Ties go to ySide.
        int side = (xDist == Long.MIN_VALUE &&
            yDist == Long.MIN_VALUE) ? -1 :
            (xDist > yDist) ? 
            xSide : ySide;

        if (side != -1) {
            int drawX = 0;
            int drawY = 0;
            int markerSprite = -1;
            // badgeSprite is the sprite for a second marker, and -1 means none. Timed units get 60,
            // Drones never get one, and Creature types 2 and 4 use 50.
            int badgeSprite = timed ? 60 : -1;
            int badgeFrame = 0;
            int anchor = 0;
            // Drones use marker 58 and Creatures use 59; any other unit keeps -1.
            if (this instanceof Drone) {
                markerSprite = 58;
                badgeSprite = -1;
            }
            if (this instanceof Creature) {
                markerSprite = 59;
                switch (type) {
                case 2:
                    badgeSprite = 50;
                    badgeFrame = 41;
                    break;
                case 4:
                    badgeSprite = 50;
                    badgeFrame = 40;
                    break;
                default:
                    break;
                }
            }
            // The anchor values match MIDP Graphics constants: 17 is TOP|HCENTER, 10 is
            // RIGHT|VCENTER, 33 is BOTTOM|HCENTER and 6 is LEFT|VCENTER. Each pins the marker
            // inside its edge.
            switch (side) {
            case 0:
                drawX = position.x -
                        Camera.getX() << 6 >> 12;
                drawY = 0;
                anchor = 17;
                break;
            case 1:
                drawX = GfxUtil.screenWidth;
                drawY = position.y -
                        Camera.getY() << 6 >> 12;
                anchor = 10;
                break;
            case 2:
                drawX = position.x -
                        Camera.getX() << 6 >> 12;
                drawY = GfxUtil.screenHeight;
                anchor = 33;
                break;
            case 3:
                drawX = 0;
                drawY = position.y -
                        Camera.getY() << 6 >> 12;
                anchor = 6;
                break;
            default:
                break;
            }
            // side is passed as the marker frame, so each edge can use its own arrow image.
            GfxUtil.drawMarker(
                g, drawX, drawY, markerSprite, side, anchor);
            if (badgeSprite != -1) {
                GfxUtil.drawMarker(
                    g, drawX, drawY, badgeSprite, badgeFrame, anchor);
            }
        }
    }

    // Sync screen values for the NPC and advance its animation chain
    public final void syncScreen() {
        // Overrides Actor's version, so Actor.update and setPosition advance both animations on
        // each call.
        screenX = position.x - Camera.getX() << 6 >> 12;
        screenY = position.y - Camera.getY() << 6 >> 12;
        if (anim != null) {
            anim.advance();
        }
        if (secondAnim != null) {
            secondAnim.advance();
        }
    }

    public void onTick() {
    }

    /**
     * Sets every unit to type 1 and size 32, whatever the id. The row supplies column 0 as the
     * sprite, 1 as the animation, 2 as the idle sprite and 3 as the second animation.
     */
    protected final void reset(int id) {
        heading = 0;
        angle = 0;
        type = 1;
        size = 32;
        spriteId = Tables.unitTable[id][0];
        idleFrame = Tables.unitTable[id][2];
        computeOffset();
        // The collision buffer is a third of the smaller sprite side; a 48 by 30 sprite gives 10.
        buffer = new Clamped(
            Math.min(
                GfxUtil.spriteWidth(spriteId),
                GfxUtil.spriteHeight(spriteId)) / 3);
        try {
            anim = new Animation(Tables.unitTable[id][1], 0);
        } catch (Exception e) {
            anim = null;
        }
        try {
            secondAnim = new Animation(Tables.unitTable[id][3], 0);
        } catch (Exception e) {
            secondAnim = null;
        }
    }

    public final void setPosition(Point point) {
        // Copies the spawn point before Actor stores the given Point as position.
        spawnPos = new Point(point);
        super.setPosition(point);
    }

    public final void setLayer(int layer) {
        // The layer value is reused as the wander radius.
        wanderRadius = layer;
    }

    public final void addWaypoint(Point waypoint) {
        if (waypoints == null) {
            waypoints = new Vector();
        }
        
        // Waypoints are stored as copies; the first one added becomes the target at once.
        waypoints.addElement(new Point(waypoint));
        if (waypoints.size() == 1) {
            target = new Point((Point) waypoints.elementAt(0));
            updateTargetAngle();
        }
    }

    /**
     * Throws if no waypoint was added, since it reads element 0 of waypoints. State 1 and onInit
     * always run before onSpawn, and onSpawn is skipped on game over, in demo mode, or for a boss
     * (unitType 6).
     */
    public void restart() {
        Rng.reseed(unitType);
        timed = false;
        nameIndex = -1;
        pursuer = null;
        prey = null;
        setPosition(spawnPos);
        onState(1);
        onInit();
        if (!HG.gameOver &&
            !HG.demoMode && unitType != 6) {
            onSpawn();
        }
        pathIndex = 0;
        // Unlike in addWaypoint, the target here is the stored Point itself.
        target = (Point) waypoints.elementAt(pathIndex);
        updateTargetAngle();
        // Drops any path, so a type 4 unit starts again with no path points.
        path = null;
    }

    // Called when NPC reaches current waypoint; handles type-specific arrival behavior
    protected void onArrive() {
        // Actor.steerToTarget calls this once the unit centre is within 384 map units of the
        // target (squared distance 147456).
        switch (type) {
        case 4:
            if (path != null) {
                // Type 4 steps through path; after the last point it keeps the last target.
                ++pathIndex;
                if (pathIndex < path.size()) {
                    target = (Point) path.elementAt(pathIndex);
                    updateTargetAngle();
                }
            }
            break;

        case 10:
            if (prey != null) {
                // The cast needs this unit to be a Creature. The prey records it as its pursuer
                // and switches to state 11, while this unit moves to state 12.
                prey.pursuer = (Creature) this;
                prey.onState(11);
                onState(12);
            } else {
                onState(12);
            }
            break;

        case 11:
            break;

        default:
            // With several waypoints the unit loops; with three, pathIndex runs 0, 1, 2, 0. The
            // return skips state 7.
            if (waypoints.size() > 1) {
                ++pathIndex;
                if (pathIndex >= waypoints.size()) {
                    pathIndex = 0;
                }
                target = new Point((Point) waypoints.elementAt(pathIndex));
                updateTargetAngle();
                return;
            } else if (wanderRadius > 0) {
                int degrees = GfxUtil.randomInt(0, 360);
                // Picks a random point around the first waypoint, at half to one and a half times
                // the radius; a radius of 100 gives 50 to 150.
                int distance = GfxUtil.randomInt(wanderRadius / 2, wanderRadius * 3 / 2);
                Point newTarget = new Point((Point) waypoints.elementAt(0));
                int index = MathUtil.toIndex(MathUtil.fixed(degrees));
                newTarget.x +=
                    MathUtil.fromFixed(
                        MathUtil.mul(MathUtil.fixed(distance)
                            , MathUtil.cos(index)
                            )
                        );
                newTarget.y -=
                    MathUtil.fromFixed(
                        MathUtil.mul(MathUtil.fixed(distance)
                            , MathUtil.sin(index)
                            )
                        );
                target = new Point(newTarget);
                updateTargetAngle();
            }
            // Reached by single-waypoint units, wandering or not, which then enter state 7.
            onState(7);
            break;
        }
    }
    
    /**
     * Aims angle at the target from the unit centre, in fixed-point degrees; with no target it
     * copies heading.
     */
    protected final void updateTargetAngle() {
        if (target != null) {
            Point p = new Point(getX(), getY());
            Point.subtract(
                target, p, p);
            angle = MathUtil.angleOf(
                p.x, p.y);
            angle = MathUtil.fixed(angle);
        } else {
            angle = heading;
        }
    }

    protected void onSpawn() {
    }

    protected void onInit() {
    }

    // Enables the timer with a start index from HighScores
    public final void enableTimer() {
        timed = true;
        // nameIndex stays -1 after restart until this picks one from HighScores; timed units also
        // get the extra badge on paint's edge marker.
        nameIndex = HighScores.randomIndex();
        timeout = 8000;
    }

    public final boolean isBig() {
        if (9 == type) {
            return true;
        }
        return false;
    }

    public final boolean isSwarm() {
        if (4 == type) {
            return true;
        }
        return false;
    }

    public final boolean isChasing() {
        if (pursuer != null) {
            return true;
        }
        return false;
    }

    public final boolean isBoss() {
        if (unitType == 6) {
            return true;
        }
        return false;
    }

    protected final int getReach() {
        Unit u = this;
        // Follows pursuer links to the end of the chain and returns that unit's reach, which
        // Actor.steerToTarget then uses as speed. The chain must end, since a cycle would never
        // return.
        while (u.isChasing()) {
            u = u.pursuer;
        }
        return u.reach;
    }
}
