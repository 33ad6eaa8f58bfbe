/*
 * Runs a creature as a state machine held in type. It wanders, notices the player inside
 * noticeRadius, stares for stareTime, then alerts the others and heads for the Drone that
 * NearestFinder returns; a creature for which isBoss is true hunts the nearest plain ally instead.
 * Stats come from Tables.unitStats, scaled by Rng and Progress bonuses, with radii multiplied by
 * 64 into world units. update runs each tick and takes 80 off every timer, while onState does the
 * entry work for a state and records it. onTick ends in state 5, which spends one priority point;
 * the creature is marked dead when the points run out.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class Creature extends Unit {
    /**
     * Set to 1500 on entering state 4 and lowered by 80 each update; while it is positive,
     * paintExtra draws neither the name tag nor the state glyph.
     */
    private int hideTimer;
    /**
     * Loaded with stareTime on entering state 2; once it falls below zero, update moves the
     * creature out of state 2.
     */
    private int attackTimer;
    protected int sightRange;
    protected int noticeRadius;
    protected int alertRadius;
    protected int stareTime;
    /**
     * catchScore and catchEnergy both start from column 2 of unitStats and then get separate
     * percentage bonuses in initStats.
     */
    public int catchScore;
    public int catchEnergy;
    private int blinkTimer = -1;
    /** Set while the boss drags this creature away (state 11): catching it then costs points. */
    public boolean drained;

    protected Creature() {
    }

    /**
     * The spawn roll is skipped while HG.spawnLocked or HG.timedSpawned is set, and for unit type
     * 6. Such creatures keep nameIndex at -1 and are never timed.
     */
    public Creature(int unitType) {
        this.unitType = unitType;

        nameIndex = -1;
        initStats(unitType);
        wanderRadius = 0;
        // State 1 is the starting state, and priority 3 is the number of passes through states 5
        // or 6 before the creature turns dead.
        type = 1;
        priority = 3;
        if (!HG.spawnLocked && !HG.timedSpawned &&
            unitType != 6) {
            onSpawn();
        }

        reset(unitType);
    }

    protected void initStats(int unitType) {
        catchScore = Tables.unitStats[unitType][2];
        catchEnergy = Tables.unitStats[unitType][2];

        int baseReach = Tables.unitStats[unitType][0];

        sightRange = (Tables.unitStats[unitType][5] << 12) / 64;

        this.noticeRadius = (Tables.unitStats[unitType][4] << 12) / 64;
        this.alertRadius = (Tables.unitStats[unitType][6] << 12) / 64;
        this.stareTime = Tables.unitStats[unitType][3];

        // limit is taken from the already scaled reach, so the two bonuses compound: a base of 200
        // with bonuses of 110 and 50 gives reach 220 and limit 110.
        reach = (baseReach * Rng.getBonus(1)) / 100;
        limit = (reach * Rng.getBonus(8)) / 100;
        catchEnergy = (catchEnergy * Rng.getBonus(2)) / 100;
        catchScore = (catchScore * Rng.getBonus(3)) / 100;
        stareTime = (stareTime * Rng.getBonus(4)) / 100;

        // The additive bonuses come after the percentage ones. Progress.getNoticeBonus is added to
        // both noticeRadius and alertRadius.
        stareTime += Progress.getStareBonus();
        alertRadius += (Rng.getBonus(6) << 12) / 64;
        noticeRadius += (Progress.getNoticeBonus() << 12) / 64;
        noticeRadius += (Rng.getBonus(7) << 12) / 64;
        // The lower bound of 0 stops negative bonuses from leaving noticeRadius below zero. The
        // upper bound is noticeRadius itself, so there is no cap.
        noticeRadius = MathUtil.clamp(noticeRadius, 0, noticeRadius);
        alertRadius += (Progress.getNoticeBonus() << 12) / 64;

        noticeRadius = (noticeRadius * 100) / 100;
        sightRange = (sightRange * 100) / 100;
        alertRadius = (alertRadius * 100) / 100;

        // With 80 subtracted per update, pauseTicks is still 20 after 31 updates, so the creature
        // ignores the player until the 32nd update.
        pauseTicks = 2500;
        prey = null; // edible
        pursuer = null; // predator
    }

    public void update() {
        // Every timer in this class drops by 80 per update; paintExtra counts its own timers per
        // paint.
        pauseTicks -= 80;
        hideTimer -= 80;

        switch (type) {
        case 0:
        case 1:
            // States 0 and 1 keep steering only until the player is noticed; isTargetInRange
            // switches to state 2 itself.
            if (!isTargetInRange()) {
                steerToTarget();
            }
            break;
        case 2:
            attackTimer -= 80;
            // When the stare runs out, a boss enters state 10 to hunt. Any other creature first
            // rebuilds its home path, so that onState(4) can aim at that path's first point, then
            // alerts the others and flees.
            if (attackTimer < 0) {
                if (isBoss()) {
                    onState(10);
                } else {
                    resetPath();
                    alertAllies();
                    onState(4);
                }
            }
            break;
        // Case 11 falls through into 10 and then into 4/12. A pursued creature therefore aims at
        // its pursuer, runs the prey checks, and then steers.
        case 11:
            if (pursuer != null) {
                target = new Point(pursuer.position);
                updateTargetAngle();
            }
        case 10:
            if (prey != null) {
                if (!prey.isBig()) {
                    target = new Point(prey.position);
                    updateTargetAngle();
                }
            }
            // A swarm prey is dropped and the creature flees in state 4. Falling through into case
            // 4 then rebuilds the home path once more before steering.
            if (prey != null) {
                if (prey.isSwarm()) {
                        prey = null;
                        resetPath();
                        onState(4);
                        target = (Point) path.elementAt(0);
                        updateTargetAngle();
                }
            }
        case 4:
        case 12:
            // Only state 4 rebuilds its path on every update, so the creature keeps re-aiming at
            // whichever Drone is returned now; state 12 keeps the path it set on entry.
            if (type == 4) {
                resetPath();
                target = (Point) path.elementAt(0);
                updateTargetAngle();
            }
            steerToTarget();
            break;
        case 7:
            isTargetInRange();
            // State 7 idles until waitTimer runs out. A creature with wanderRadius of 0 or less
            // then picks a random heading and turns toward it in state 8; any other creature goes
            // back to wandering in state 0.
            waitTimer -= 80;
            if (waitTimer <= 0) {
                if (wanderRadius <= 0) {
                    // turnLeft holds the signed angle still to turn, wrapped into a full circle.
                    turnLeft = heading -
                            MathUtil.fixed(GfxUtil.randomInt(0, 359));
                    turnLeft = MathUtil.wrap(turnLeft, MathUtil.fixed(360));
                    onState(8);
                } else {
                    onState(0);
                }
            }
            break;
        case 8:
            // Turns at most 5 degrees per update in either direction. A 12-degree turn goes 5, 5
            // and then 2, and the next update returns to state 7.
            if (turnLeft > 0) {
                int turnAngle = MathUtil.fixed(5);
                if (turnLeft < MathUtil.fixed(5)) {
                    turnAngle = turnLeft;
                }
                heading = MathUtil.wrap(heading + turnAngle,
                        MathUtil.fixed(360));
                turnLeft -= turnAngle;
                if (turnLeft < 0) {
                    turnLeft = 0;
                }
                angle = heading;
            } else if (turnLeft < 0) {
                int turnAngle = MathUtil.fixed(5);
                if (turnLeft > -MathUtil.fixed(5)) {
                    turnAngle = Math.abs(turnLeft);
                }
                heading = MathUtil.wrap(heading - turnAngle,
                        MathUtil.fixed(360));
                turnLeft += turnAngle;
                if (turnLeft > 0) {
                    turnLeft = 0;
                }
                angle = heading;
            } else {
                onState(7);
            }
        }
        syncScreen();
    }

    /**
     * Gives true only after the pause has run out, when this creature is no more than 128 smaller
     * than the player and the player is within noticeRadius. Enters state 2 unless already there.
     */
    private boolean isTargetInRange() {
        if (pauseTicks > 0) {
            return false;
        }
        if (size < HG.getPlayer().size - 128) {
            return false;
        }

        // Comparing squared values avoids a square root.
        long distSq = Point.distanceSquared(
                new Point(getX(), getY()),
                HG.getPlayer().position);
        if ((noticeRadius * noticeRadius) >= distSq) {
            if (type != 2) onState(2);

            return true;
        }
        return false;
    }

    private void resetPath() {
        // The result must be a Drone or null. On null the old path and pathIndex stay as they
        // were; pathIndex is reset only when a new one-point path is built.
        Drone homeDrone = (Drone) NearestFinder.findNearest(this);
        if (homeDrone == null) {
            return;
        }

        Point homePos = new Point(homeDrone.getX(), homeDrone.getY());
        Vector newPath = new Vector();
        newPath.addElement(homePos);

        if (newPath.size() > 0) {
            path = newPath;
        }
        pathIndex = 0;
    }

    /**
     * Scans backwards and skips this creature. Every other Creature is offered this position and
     * alertRadius as the alert source.
     */
    private void alertAllies() {
        int j = HG.units.size();
        while (--j >= 0) {
            Object obj = HG.units.elementAt(j);
            if (obj != this) {
                if (obj instanceof Creature) {
                    Creature creature = (Creature) HG.units.elementAt(j);
                    creature.checkNotice(position, alertRadius);
                }
            }
        }
    }

    protected final void checkNotice(Point playerPos, int alertRadius) {
        // Creatures in states 11 or 12, in a hunt link, or still paused ignore alerts.
        if (type == 11 || type == 12 || prey != null ||
            pursuer != null) {
            return;
        }

        if (pauseTicks > 0) {
            return;
        }

        int dx = position.x - playerPos.x;
        int dy = position.y - playerPos.y;
        // The squares of both radii are summed: alertRadius 3 and sightRange 4 give a threshold of
        // 25, so a source up to 5 away triggers state 2.
        if (dx * dx + dy * dy < alertRadius * alertRadius +
            sightRange * sightRange) {
            // States 2 and 4 are not re-entered, so an alert neither restarts a running stare nor
            // interrupts a flight.
            if (type != 2 && type != 4) onState(2);
        }
    }

    /**
     * Contact with a Drone while in state 4, 11 or 12 sends the creature to state 6; in any other
     * state contact does nothing.
     */
    public void onHit(Actor actor) {
        if (actor instanceof Drone) {
            switch (type) {
            case 4:
            case 11:
            case 12:
                onState(6);
                break;
            }
        }
    }

    public void onTick() {
        // A dead creature (state 9) ignores further ticks.
        if (type == 9) {
            return;
        }

        alertAllies();

        Music.play(unitType, catchEnergy, nameIndex,
                HG.getPlayer().isBoosting(),
                HG.getPlayer().hitCount);
        Music.playFor(this, HG.getCullRange());

        if (timed) {
            // nameIndex picks an achievement pair, and its count sits at the odd index. The
            // Integer is replaced because the value cannot be changed in place.
            int scoreIndex = (nameIndex << 1) + 1;
            if (scoreIndex < HighScores.achievements.size()) {
                int score = ((Integer) HighScores.achievements
                        .elementAt(scoreIndex)).intValue();
                HighScores.achievements.removeElementAt(scoreIndex);
                score++;
                HighScores.achievements.insertElementAt(new Integer(score),
                        scoreIndex);
            }
        }

        int sound = -1;
        // The sound is the unit's own sound when hasSound(38) holds, otherwise 31 when
        // hasSound(31) holds, otherwise -1.
        if (GfxUtil.hasSound(38)) {
            sound = Tables.unitSounds[unitType][1];
        } else if (GfxUtil.hasSound(31)) {
            sound = 31;
        }

        // The sound plays only on frames where (frameCount / 80) % 5 is 0. On other frames the
        // check has no effect.
        if (((HG.frameCount / 80) % 5) == 0) {
            if (!GfxUtil.isPlaying(sound)) {
                GfxUtil.playSound(sound);
            }
        }
        onState(5);
    }

    /**
     * Does the entry work for a state, then records drained and type at the end. States 5 and 6
     * return before that point, so type changes there only when the creature dies and becomes 9.
     */
    protected void onState(int state) {
        int sound;

        switch (state) {
        case 2:
            {
                sound = -1;
                if (GfxUtil.hasSound(37)) {
                    sound = Tables.unitSounds[unitType][0];
                } else if (GfxUtil.hasSound(30)) {
                    sound = 30;
                }

                if (((HG.frameCount / 80) % 5) == 0) {
                    if (!GfxUtil.isPlaying(sound)) {
                        GfxUtil.playSound(sound);
                    }
                }

                // Entering state 2 restarts the stare countdown even if the creature was already
                // staring.
                attackTimer = stareTime;
                break;
            }
        case 4:
            {
                Music.stop();
                if (path != null) {
                    target = (Point) path.elementAt(0);
                    updateTargetAngle();
                }

                // The effect and hideTimer apply only to a creature that is not type 6 and for
                // which isChasing is false. When isChasing holds, pursuer is cleared afterwards.
                if (unitType != 6) {
                    if (!isChasing()) {
                        Effect fx = new Effect(position, 4,
                                unitType);
                        hideTimer = 1500;
                        HG.addEffect(fx);

                        if (GfxUtil.hasSound(32)) {
                            if (!GfxUtil.isPlaying(fx.sound)) {
                                GfxUtil.playSound(fx.sound);
                            }
                        }
                    }
                }
                if (isChasing()) {
                    pursuer = null;
                }
                break;
            }
        case 5:
        case 6:
            {
                // In state 6, a creature with priority left is passed to HG.addUnit before the
                // count drops.
                if (state == 6 && priority > 0) {
                    HG.addUnit(this);
                }

                // A creature in state 12 with a prey releases that prey, which rebuilds its path
                // and flees in state 4.
                if (prey != null && type == 12) {
                    prey.resetPath();
                    prey.onState(4);
                }

                // Starting from 3, the third pass sets type 9 and finished and asks HG to check
                // for the round end; earlier passes call restart instead.
                priority--;
                if (priority <= 0) {
                    type = 9;
                    finished = true;
                    HG.checkRoundEnd();
                    return;
                }
                restart();
                return;
            }
        case 7:
            {
                // The idle wait is between 2000 and 4500 as given to randomInt.
                waitTimer = GfxUtil.randomInt(2000, 4500);
                break;
            }
        case 9:
            {
                // A dying boss frees a prey it was hunting and sends that prey home in state 4.
                if (isBoss()) {
                    if (prey != null) {
                        if (prey.pursuer != null) {
                            prey.pursuer = null;
                            prey.resetPath();
                            prey.updateTargetAngle();
                            prey.onState(4);
                        }
                    }
                }

                // When isChasing is true, the pursuer loses its prey link and is sent to state 4,
                // and this creature rebuilds its own home path.
                if (isChasing()) {
                    pursuer.prey = null;
                    resetPath();
                    updateTargetAngle();
                    pursuer.onState(4);
                }
                break;
            }
        case 10:
            {
                Object closestCreep = null;
                Vector allies = HG.getAllies();
                if (allies != null) {
                    closestCreep = null;
                    // The scan runs from the end of the allies Vector. It keeps the smallest
                    // squared distance among Creatures that are not chasing, not bosses and not
                    // swarms; on a tie, the higher index found first stays.
                    long minDistSq = Long.MAX_VALUE;
                    long distSq;
                    int foundIndex = -1;

                    int j = allies.size();
                    while (--j >= 0) {
                        Object obj = allies.elementAt(j);
                        if (obj instanceof Creature) {
                            Creature other = (Creature) allies.elementAt(j);
                            distSq = Point.distanceSquared(position, other.position);
                            if (minDistSq > distSq) {
                                if (!other.isChasing() && !other.isBoss() &&
                                    !other.isSwarm()) {
                                    minDistSq = distSq;
                                    foundIndex = j;
                                }
                            }
                        }
                    }
                    if (foundIndex >= 0) {
                        closestCreep = allies.elementAt(foundIndex);
                    } else {
                        closestCreep = null;
                    }
                }

                prey = (Creature) closestCreep;
                // Both links are set, so either side can break the hunt in state 9 or state 4
                // handling.
                if (prey != null) {
                    prey.pursuer = this;
                    target = new Point(prey.position);
                    updateTargetAngle();
                } else {
                    resetPath();
                    target = (Point) path.elementAt(0);
                    updateTargetAngle();
                    // The nested call sets type to 4, but this outer call then sets type to 10. A
                    // boss with no prey therefore stays in state 10, and update's fall-through
                    // steers it toward the home point.
                    onState(4);
                }
                break;
            }
        case 11:
            {
                // Entering state 11 needs pursuer to be set, since its position is read here.
                target = new Point(pursuer.position);
                updateTargetAngle();
                break;
            }
        case 12:
            {
                resetPath();
                target = (Point) path.elementAt(0);
                updateTargetAngle();
                break;
            }
        }
        drained = state == 11;
        type = state;
    }

    public final boolean isDead() {
        return type == 9;
    }

    protected void paintExtra(Graphics g) {
        if (this == null) {
            blinkTimer -= 80;
            if (blinkTimer >= 0 || ((HG.frameCount / 485) & 1) == 0) {
                GfxUtil.drawSprite(g, (((getX() - Camera.getX()) << 6) >> 12),
                        (((getY() - Camera.getY()) << 6) >> 12),
                        88,
                        1, 3);
            }
        }

        int halfWidth = GfxUtil.spriteWidth(spriteId) / 2;

        // While hideTimer is positive, nothing below is drawn: no name tag, no sprite 60 and no
        // state glyph.
        if (hideTimer > 0) {
            return;
        }

        int x = screenX + halfWidth;
        int y = screenY - (GfxUtil.spriteHeight(spriteId) / 2);

        // The labelled block lets a missing name skip only the tag, while the state glyph below is
        // still drawn.
        nameTag:
        if (timed) {
            // timeout drops by 80 per paint, so the 8000 set at spawn lasts 100 paints before the
            // tag gives way to sprite 60.
            timeout -= 80;
            if (timeout > 0) {
                int lineY = y;

                if (labels == null) {
                    String name = HighScores.getName(nameIndex,
                                                     timed);
                    if (name == null) {
                        break nameTag;
                    }

                    // The wrap width is nine glyphs: nine widths of sprite 50 when that sprite
                    // exists, otherwise nine widths of "W" in font 1. The wrapped lines are kept
                    // in labels and computed only while labels is null.
                    int dim = 0;
                    if (GfxUtil.isSprite(50)) {
                        dim = 9 * GfxUtil.spriteWidth(50);
                    } else {
                        dim = 9 * GfxUtil.stringWidth(
                                "W", GfxUtil.getFont(1));
                    }

                    labels = GfxUtil.wrap(name,
                            GfxUtil.getFont(1), dim, 50);
                }

                // Lines are drawn from the last one upward, moving lineY up one line height each
                // time.
                int j = labels.length;
                while (--j >= 0) {
                    Hud.drawText(g, x,
                            lineY,
                            labels[j], 3);

                    if (GfxUtil.isSprite(50)) {
                        lineY -= GfxUtil.spriteHeight(50);
                    } else {
                        lineY -= GfxUtil.lineHeight(1);
                    }
                }

            } else {
                GfxUtil.drawSprite(g, x, y, 60);
            }
        }

        switch (type) {
        case 11:
        case 4:
        case 12:
            y -= 10;
            GfxUtil.drawGlyph(g, x, y, 50,
                    40);
            break;
        case 2:
            y -= 10;
            GfxUtil.drawGlyph(g, x, y, 50,
                    41);
            break;
        }
    }

    /**
     * Only in state 1 does leaving the 0..20480 range on either axis raise the speed to 120
     * percent; everywhere else it is 100.
     */
    protected final int getSpeedPercent() {
        if (type == 1) {
            if (getX() < 0 || getX() > 20480) {
                return 120;
            }
            if (getY() < 0 || getY() > 20480) {
                return 120;
            }
        }
        return 100;
    }

    public final void onSpawn() {
        timed = false;
        nameIndex = -1;

        if (HG.timedSpawned) {
            return;
        }

        int[] roll = new int[100];
        int i = roll.length;
        while (--i >= 0) {
            roll[i] = 0;
        }

        // mark 30 distinct slots out of 100, then draw one slot
        i = 30;
        while (--i >= 0) {
            int index;
            do {
                index = GfxUtil.randomInt(0, roll.length - 1);
            } while (roll[index] == 1);
            roll[index] = 1;
        }

        // With 30 of the 100 slots marked, one draw makes the creature timed 3 times in 10.
        int result = GfxUtil.randomInt(0, 99);
        timed = (roll[result] == 1);

        if (timed) {
            // Setting HG.timedSpawned makes later calls to the constructor and to onSpawn skip the
            // roll, so no second timed creature appears while it is set.
            HG.timedSpawned = true;
            timeout = 8000;
            nameIndex = HighScores.randomIndex();
        }
    }

    /**
     * Re-rolls the unit type and rebuilds stats and state without calling onSpawn, so timed,
     * nameIndex and timeout keep their values.
     */
    protected final void onInit() {
        unitType = Rng.nextUnitType();
        initStats(unitType);
        reset(unitType);
    }
}
