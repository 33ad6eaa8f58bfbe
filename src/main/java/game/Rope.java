package game;

import javax.microedition.lcdui.Graphics;

// A chain of linked segments, each following the previous one, drawn as a rope.
public final class Rope {
    private Point position;                 // Current computed position of this rope segment
    private Point target;                   // Target position towards which this rope segment moves
    private int angle;                      // Computed angle (used for physics update)
    int restAngle;                           // Angle this segment turns towards
    private int mode;                       // Mode flag; other values than 0x1480 halve the offsets and shift the frames
    Rope next;                           // Next rope link
    private Rope prev;                   // Previous rope segment
    private int segIndex;                   // Index along rope where this segment draws from Tables.ropePoints
    private int spriteBase;                 // Base sprite id used when drawing
    private int screenAngle;                // Cached screen-oriented angle for drawing

    private Rope() {
    }

    public Rope(int segIndex, int spriteBase, Point pos) {
        this.segIndex = segIndex;
        angle = 0;
        restAngle = 0;
        mode = 0x1480;
        this.spriteBase = spriteBase;
        position = new Point(pos);
    }

    // Attach another rope segment at the end of this chain
    public final void attach(Rope other) {
        // Walks to the tail and links both directions. If other already has a chain, all of it is
        // appended.
        Rope rope = this;
        for (;;) {
            if (rope.next == null) {
                rope.next = other;
                rope.next.prev = rope;
                return;
            }
            rope = rope.next;
        }
    }

    // Update motion for this rope segment and its attached neighbours (visual arc simulation)
    public final void simulate() {
        Point p1;
        Rope rope = this;
        for (;;) {
            // Each segment snaps to its target. The caller must setTarget on the head before the
            // first call, and later segments get theirs from the segment before.
            rope.position.x = rope.target.x;
            rope.position.y = rope.target.y;
            
            int angleDiff = rope.angle - rope.restAngle;
            int restDiff = rope.restAngle - rope.angle;
            int fullCircle = MathUtil.fixed(360);
            int halfCircle = MathUtil.fixed(180);
            if (Math.abs(restDiff) > Math.abs(angleDiff)) {
                // rest diff is larger — use it
                angleDiff = restDiff;
            } else if (Math.abs(restDiff) >= Math.abs(angleDiff)) {
                // magnitudes equal — handle wrap using sign
                if (restDiff > halfCircle) {
                    // Takes the short way round when restDiff exceeds half a circle. For example,
                    // angle 10 and rest 350 give 340 - 360 = -20.
                    angleDiff = MathUtil.mul(rope.angle + fullCircle - rope.restAngle, MathUtil.fixed(-1));
                } else if (angleDiff > halfCircle) {
                    // The mirrored case. For example, angle 350 and rest 10 give 360 - 350 + 10 =
                    // 20.
                    angleDiff = fullCircle - rope.angle + rope.restAngle;
                } else {
                    angleDiff = restDiff;
                }
            }

            
            // Turns of 4 degrees or less are applied whole. Larger ones are damped: the head turns
            // fully, the tail by a quarter, and the middle links by half.
            if (Math.abs(angleDiff) > MathUtil.fixed(4)) {
                if (rope.prev == null) {
                    angleDiff = MathUtil.div(angleDiff, MathUtil.fixed(1));
                } else if (rope.prev == null || rope.next == null) {
                    if (rope.next == null) {
                        angleDiff = MathUtil.div(angleDiff, MathUtil.fixed(4));
                    } else {
                        angleDiff = MathUtil.div(angleDiff, MathUtil.fixed(3));
                    }
                } else {
                    angleDiff = MathUtil.div(angleDiff, MathUtil.fixed(2));
                }
            }
            rope.angle = MathUtil.wrap(rope.angle + angleDiff, MathUtil.fixed(360));
            // The next link hangs off the opposite direction to this segment's angle.
            int angle = MathUtil.wrap(rope.angle + MathUtil.fixed(180), MathUtil.fixed(360));
            int angleIndex = MathUtil.toFrame(angle);
            p1 = new Point();
            // Each segment owns two rows in ropePoints, its start at 2i and its end at 2i + 1.
            // Their difference is the link vector for this frame.
            int row = rope.segIndex << 1;
            Point.subtract(
                Point.toFixed(
                  Rope.positionAt(row + 1, angleIndex)
                ),
                Point.toFixed(
                    Rope.positionAt(row, angleIndex)
                ),
                p1);
            if (rope.mode != 0x1480) {
                p1.halve();
            }
            p1.normalize();
            // Only the length of the table vector is kept. The direction is rebuilt from the angle
            // below, with y negated because screen y grows downward.
            int vectorLength = MathUtil.vectorLength(new int[] { p1.x, p1.y });
            p1 = new Point();
            int indexAngle = MathUtil.toIndex(angle);
            p1.x = MathUtil.fromFixed(MathUtil.mul(MathUtil.fixed(vectorLength), MathUtil.cos(indexAngle)));
            p1.y = -MathUtil.fromFixed(MathUtil.mul(MathUtil.fixed(vectorLength), MathUtil.sin(indexAngle)));
            p1.x += rope.position.x;
            p1.y += rope.position.y;
            if (rope.next == null) {
                break;
            }
            // The next segment snaps to this point later in the same call, so one call moves the
            // whole chain.
            rope.next.setTarget(p1);
            rope = rope.next;
        }
    }

    // Render rope segments and propagate draw down the chain
    public final void paint(Graphics g) {
        // The tail is drawn first and the head last, so the head ends up on top. Recursion depth
        // equals the chain length.
        if (next != null) {
            next.paint(g);
        }

        int paintX = position.x - Camera.getX() << 6 >> 12;
        int paintY = position.y - Camera.getY() << 6 >> 12;
        screenAngle = MathUtil.toFrame(angle);
        if (mode != 0x1480) {
            // Selects the second set of 16 frames, for example frame 3 becomes 19.
            screenAngle += 16;
        }
        int row = segIndex << 1;
        int frame = MathUtil.toFrame(angle);
        // The sprite is shifted back by the segment's start point so the link begins at its
        // position.
        Point p = new Point(Rope.positionAt(row, frame));

        if (mode != 0x1480) {
            p.halve();
        }
        p.normalize();
        int drawX = paintX - p.x;

        GfxUtil.drawSprite(g, drawX, (paintY - p.y), spriteBase + screenAngle);
    }

    public final void setMode(int mode) {
        Rope rope = this;
        for (;;) {
            rope.mode = mode;
            if (rope.next == null) {
                return;
            }
            rope = rope.next;
        }
    }

    // Set the position this segment moves to on the next simulate() (world-space).
    public final void setTarget(Point position) {
        target = new Point(position);
    }

    // Helper: returns a new Point representing the point from Tables.ropePoints for the
    // given segment index and frame/angle index.
    static final Point positionAt(int segIndex, int frame) {
        return new Point(Tables.ropePoints[segIndex][frame].x, Tables.ropePoints[segIndex][frame].y);
    }
}
