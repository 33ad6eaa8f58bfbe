/*
 * Player moves through a state machine driven by update, which subtracts 80 from its timers on
 * each call. Each call turns heading by up to one step toward turnRemaining, grows or shrinks
 * size, and drives a five-segment Rope body. It then projects nextPos along heading; that value
 * becomes position on the following call. onState sets per-state entry actions: 2 starts a random
 * turn, 3 and 4 grow to 0x1480 or shrink to 128, 5 plays a hit animation, and 8 turns toward
 * path's first point. onHit feeds energy, score and the combo counter, which update pays out once
 * comboTimer runs out.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Player extends Actor {
    /**
     * Fixed-point energy; it starts at half of maxEnergy, and onHit clamps it to 0..maxEnergy.
     */
    public int energy;

    /**
     * Hits in the current combo; onHit counts them only while boostTimer is negative, and update
     * pays them out and clears the count.
     */
    public int hitCount;

    /**
     * Loses 80 per update; once it is below zero, update settles the combo.
     */
    private int comboTimer;

    /**
     * Positive means boosting; loses 80 per update.
     */
    public int boostTimer;

    public int   score;
    public int   lives;
    /**
     * Signed fixed-point angle still to turn: positive raises heading, negative lowers it, and
     * update removes at most one step per call.
     */
    private int   turnRemaining;
    public boolean paused;
    public boolean dead;
    public boolean wasHit;

    public int     savedEnergy;
    public int     savedScore;
    public int shieldTime;

    /**
     * steer accepts a turn only while this is negative. 106 minus two updates of 80 gives -54, so
     * a new turn is accepted two updates after the previous one.
     */
    private int cooldown;

    /**
     * Outside states 3 and 4, update grows size while boosting and shrinks it while descending;
     * each flag is cleared when size reaches its limit.
     */
    private boolean boosting;
    private boolean descending;
    private Rope     body;
    private int flashTimer;
    public boolean armed = true;
    public int warmup = -1;
    /**
     * Bits set by the last isOutOfBounds projection; -1 until the first one runs.
     */
    private int collisionMask = -1;
    /** Percentage of the last hit's energy gain that went past the maximum; lowers the score awarded. */
    private int lastDamage = 0;
    private int hitsTaken = 0;
    /**
     * Target position computed by update; it is copied into position on the next update, after the
     * rope body has been simulated.
     */
    private Point nextPos;

    private Player() {}

    public Player(Point pos) {
        // Five chained Rope segments all start at pos; update gives every one of them the current
        // heading and size.
        body = new Rope( 0, 93, pos);
        body.attach(new Rope( 1, 125, pos));
        body.attach(new Rope( 2, 157, pos));
        body.attach(new Rope( 3, 189, pos));
        body.attach(new Rope( 4, 221, pos));

        // 0x1480 is the full size that state 3 and boosting grow to; 128 is the lower limit that
        // state 4 and descending shrink to.
        size = 0x1480;
        heading = 0;
        // Example: a maxEnergy of 600 gives toFixed(300).
        energy = MathUtil.toFixed( maxEnergy() * 50 / 100 );
        boostTimer = 0;

        position = pos;
        nextPos = new Point( pos );
        reach = 290;
        type = 2; // StC
        buffer = new Clamped( 16 );

        // Integer.MIN_VALUE keeps the shield branches in update and onActivate off until
        // shieldTime is made positive.
        shieldTime = 0x80000000;

        armed = true;

        // One update runs here so that nextPos, the offsets and the rope body are set before the
        // first paint.
        update();
    }

    public final void steer(int dir) {
        // Turn requests are dropped while in state 2.
        if( type == 2 ) return; 

        if( cooldown < 0 && turnRemaining == 0 ) {
            // dir counts whole turn steps; for example, dir -1 queues one turnRate step downward.
            turnRemaining += MathUtil.mul(MathUtil.toFixed( dir ), Config.turnRate);
            cooldown      = 106;
        }
    }

    public final void paint(Graphics g) {
        // While an animation exists a single sprite is drawn, offset from the screen position by a
        // Rope table point; otherwise the rope body is painted.
        if(anim != null) {
        int s  = MathUtil.toFrame(heading);
        int i  = anim.getFrameId();
        int rb = 0x102;
        Point pp = new Point();

            switch(type) {
            // In states 3 and 4 the ids swap roles: the first id is 0xfd plus the animation frame
            // and the second is the heading frame. The anchor index also moves with the animation
            // frame; other states use 0x102 plus the heading frame and anchor 15.
            case 3:
            case 4:
                s   = anim.getFrameId();
                i   = MathUtil.toFrame(heading);
                rb = 0xfd;

                pp = new Point(Rope.positionAt(s + 10, MathUtil.toFrame(heading)));
                pp.normalize();
                break;

            default:
                pp = new Point(Rope.positionAt(15, MathUtil.toFrame(heading)));
                pp.normalize();
            }

            GfxUtil.drawSprite(g, screenX - pp.x, screenY - pp.y, rb + s, i);

        } else {
            body.paint(g);
        }

        // Marks the first path point with a 3 by 3 box, placed relative to the camera.
        if(path != null) {
            g.setColor(0xffff);
            g.drawRect(((Point)(path.elementAt( 0 ))).x - Camera.getX() - 1,
                       ((Point)(path.elementAt( 0 ))).y - Camera.getY() - 1,
            3, 3);
        }
    }

    public final void update() {
        // cooldown and warmup keep falling by 80 per update with no lower limit.
        cooldown -= 80;
        warmup -= 80;

        // While energy is low, flashTimer runs 300, 220, 140, 60, -20 and then resets, so it
        // repeats every four updates.
        if(isLowEnergy() && (flashTimer -= 80) < 0) {
            flashTimer = 300;
        }

        // The loop sound is chosen only while sound 6 is not playing. States 1, 5 and 6 use 3
        // while boosting, state 2 uses 4, and state 7 uses 4 at full size or 3 while boosting; 5
        // is the fallback whenever the preferred sound is not loaded.
        if( !GfxUtil.isPlaying( 6 ) ) {
            switch( type ) {
            case 1:
            case 5:
            case 6:
                if( isBoosting() && GfxUtil.hasSound( 3 ) ) {
                    GfxUtil.loopSound( 3 );

                } else {
                    GfxUtil.loopSound( 5 );
                }

                break;

            case 7:
                if( size == 0x1480 ) {
                    if( GfxUtil.hasSound( 4 ) ) {
                        GfxUtil.loopSound( 4 );

                    } else {
                        GfxUtil.loopSound( 5 );
                    }

                } else if( isBoosting() && GfxUtil.hasSound( 3 ) ) {
                    GfxUtil.loopSound( 3 );

                } else {
                    GfxUtil.loopSound( 5 );
                }

                break;

            case 2:
                if( GfxUtil.hasSound( 4 ) ) {
                    GfxUtil.loopSound( 4 );

                } else {
                    GfxUtil.loopSound( 5 );
                }

                break;
            }
        }

        // lateral offset along heading axis
        Point of = new Point();
        Point.subtract(Point.toFixed(Rope.positionAt(1, MathUtil.toFrame(heading))),
                       Point.toFixed(Rope.positionAt(0, MathUtil.toFrame(heading))), of);
        if (size != 0x1480) of.halve();
        of.normalize();

        // forward offset along heading axis
        Point bp = new Point(Rope.positionAt(0, MathUtil.toFrame(heading)));
        if (size != 0x1480) bp.halve();
        bp.normalize();

        // offsetX and offsetY end up as half of the lateral result minus the forward point, both
        // taken at the current heading frame.
        of.x -= bp.x;
        of.y -= bp.y;

        of.halve();

        offsetX = of.x;
        offsetY = of.y;


        // A positive shieldTime grows by 80 per update; starting from 1, the 63rd update passes
        // 5000 and energy is set to -80 in fixed point.
        if (shieldTime > 0) {
            shieldTime += 80;
            if( shieldTime > 5000 ) {
                energy = MathUtil.toFixed( -80 );
            }
        }
        // Each update turns by at most the smaller of 23 degrees and turnRate, never past zero.
        // Example: 50 degrees pending with a turnRate of 30 turns 23, then 23, then 4.
        if (turnRemaining > 0) {
            int step = Math.min(MathUtil.toFixed( 23 ), Config.turnRate);
            if (turnRemaining < step) step = turnRemaining;
            heading = MathUtil.wrap(heading +  step, MathUtil.toFixed( 360 ));
            turnRemaining -= step;
            if (turnRemaining < 0) turnRemaining = 0;
        } else if (turnRemaining < 0) {
            int step = Math.min(MathUtil.toFixed( 23 ), Config.turnRate);
            if (turnRemaining > -step) step = (turnRemaining < 0 ? -turnRemaining : turnRemaining);
    heading = MathUtil.wrap(heading -  step, MathUtil.toFixed( 360 ));
            turnRemaining += step;
            if (turnRemaining > 0) turnRemaining = 0;
        }



        // States 3 and 4 change size by 1024 per update behind an animation. From 128, five
        // updates reach exactly 0x1480 (128 + 5 × 1024); the body then takes the new size and the
        // state becomes 2. Shrinking from 0x1480 mirrors this and ends in state 1.
        switch( type ) {
        case 3:
            if( anim == null ) {
                anim = new Animation( 8, 1 );
            }

            size += 1024;
            if( size >= 0x1480 && anim != null ) {
                anim  = null;

                body.setMode( size );
                onState( 2);
            }
            break;
        case 4:
            if( anim == null ) {
                anim = new Animation( 7, 1 );
            }

            size -= 1024;
            if( size <= 128 && anim != null ) {
                anim  = null;

                body.setMode( size );
                onState( 1 );
            }
            break;
        default:
            // In other states a stopped animation is dropped, so paint falls back to drawing the
            // rope body.
            if( anim != null && anim.isStopped() ) {
                    anim = null;
            }
            break;
        }

        // once no turn is pending, snap the heading onto a whole turn step
        int steps;
        if(
            turnRemaining == 0 &&
            ((steps = MathUtil.div(heading, Config.turnRate)) & 0xffff) != 0
          ) {
          heading = MathUtil.mul(MathUtil.unpack(steps), Config.turnRate);
        }

        // When state 3 overshoots and switches to 2 within the same update, boosting is still set,
        // so this block adds 1024 once more and then clamps size back to 0x1480 and clears
        // boosting.
        if( type != 3 && boosting ) {
            size += 1024;

            if( size > 0x1480 ) {
                boosting = false;
                size     = 0x1480;
            }
        }

        // Likewise, after state 4 ends at 128, one more shrink happens here and clamps size back
        // to 128, clearing descending.
        if( type != 4 && descending ) {
            size -= 1024;

            if( size < 128 ) {
                descending = false;
                size       = 128;
            }
        }


        // The body chases position before position is replaced, so it follows the previous step's
        // position; every segment gets the same rest angle.
        body.setTarget(position);

        Rope segment = body;
        segment.restAngle = (heading);
        while(segment.next != null) {
        segment = segment.next; segment.restAngle = (heading);
        }
        body.setMode(size);
        body.simulate();

        // position takes the nextPos computed on the previous update, so movement trails the
        // projection by one update.
        position.x = nextPos.x;
        position.y = nextPos.y;


        // Reach is scaled as a percentage by Tally.getReachPercent().
        int r = reach * Tally.getReachPercent() / 100;
        // States 2 and 3 project r × 3, which isOutOfBounds multiplies to 15 × r, before re-aiming
        // at the centre. State 7 and the default project 5 × r, with r raised by 15% while
        // boosting.
        switch( type ) {
        case 2: // Stc
        case 3: // MtC
            if( turnRemaining == 0 && isOutOfBounds( r * 3, heading, 0x5000, 0x5000 ) ) {
                aimAt();
            }
            break;

        case 7: // ItB
            if(isBoosting()) r += r * 15 / 100;

            // If the projection stays in bounds, state 7 falls through into the state 8 code.
            if( isOutOfBounds( r, heading, 0x5000, 0x5000 ) ) {
                path = new Vector();
                Point cp = new Point(0x2800, 0x2800);
                path.addElement( cp );

                onState( 8 );
                break;
            }

        case 8: // Moving to encounter
            int headingIndex = MathUtil.toIndex(heading);
            nextPos.x = position.x + MathUtil.fromFixed(MathUtil.mul(MathUtil.toFixed(r), MathUtil.cos(headingIndex)));
            nextPos.y = position.y - MathUtil.fromFixed(MathUtil.mul(MathUtil.toFixed(r), MathUtil.sin(headingIndex)));
            // Type 8 returns to 7 once its turn is used up. The nextPos set here is overwritten
            // further down.
            if( type == 8 && turnRemaining == 0 ) {
                onState( 7 );
            }
            break;

        default:
            if( isBoosting() ) {
                r += r * 15 / 100;
            }

            if( turnRemaining == 0 && isOutOfBounds( r, heading, 0x5000, 0x5000 ) ) {
                aimAt();
            }
        }

        int headingIndex = MathUtil.toIndex(heading);

        // The step is 160% of r. With reach 290 at 100% that is 464, or 532 when the boost raises
        // r to 333.
        r = (r * 160) / 100;

        // The sine term is subtracted from y, so a heading with a positive sine moves toward
        // smaller y.
        nextPos.x = position.x + MathUtil.fromFixed(MathUtil.mul(MathUtil.toFixed(r), MathUtil.cos(headingIndex)));
        nextPos.y = position.y - MathUtil.fromFixed(MathUtil.mul(MathUtil.toFixed(r), MathUtil.sin(headingIndex)));

        syncScreen();


        comboTimer -= 80;
        boostTimer -= 80;

        // Six hits settle the combo at once instead of waiting for comboTimer.
        if( hitCount >= 6 ) {
            comboTimer = -1;
        }

        // Example: hitCount 3 awards bonusValues[2] and shows the string for itemIds[2]. hitCount
        // 6 uses index 5 of both tables and, if no boost is running, starts one lasting 8000 plus
        // Tally's boost time.
        if( comboTimer < 0 ) {
            if( hitCount >= 2 ) {
                hitCount = Math.min( hitCount, 6 );

                int item = Tables.itemIds[ hitCount >= 6 ? 5 : hitCount - 1 ];
                int bonus = Tables.bonusValues[ hitCount - 1 ];

                HG.addScore( bonus );
                Hud.showMessage( GfxUtil.getString(item), -1 );
                Hud.showBonus( bonus );

                if( hitCount >= 6 && boostTimer <= 0 ) {
                    boostTimer = 8000 + Tally.getBoostTime();
                    Music.setAlarm( isLowEnergy() );
                }


                // The combo sound, 20 to 24, follows the item id. It plays only when the loop is
                // not sound 9 and sound 24 is loaded.
                if( GfxUtil.loopingSound() != 9 && GfxUtil.hasSound( 24 ) ) {
                    switch( item ) {
                    case 0x20012:
                        if( GfxUtil.hasSound( 20 ) ) {
                            GfxUtil.playSound( 20 );
                        }

                        break;

                    case 0x20013:
                        if( GfxUtil.hasSound( 21 ) ) {
                            GfxUtil.playSound( 21 );
                        }

                        break;

                    case 0x20014:
                        if( GfxUtil.hasSound( 22 ) ) {
                            GfxUtil.playSound( 22 );
                        }

                        break;

                    case 0x20015:
                        if( GfxUtil.hasSound( 23 ) ) {
                            GfxUtil.playSound( 23 );
                        }

                        break;

                    case 0x20016:
                        if( GfxUtil.hasSound( 24 ) ) {
                            GfxUtil.playSound( 24 );
                        }

                        break;
                    }
                }
            }

            // hitCount is cleared on every update where comboTimer is negative, so a lone hit
            // whose timer runs out earns no combo bonus.
            hitCount = 0;
        }
    }

    /**
     * Projects a point five times distance ahead along direction and records which limits it
     * crosses. x below 0 sets bit 3 and above width sets bit 1; y below 0 sets bit 0 and above
     * height sets bit 2.
     */
    private boolean isOutOfBounds( int distance, int direction, int width, int height ) {
        Point ahead = new Point();
        int headingIndex = MathUtil.toIndex(direction);

        // Example: states 2 and 3 pass r × 3, so the point tested lies 15 × r ahead.
        distance *= 5;

        ahead.x = getX() + MathUtil.fromFixed(MathUtil.mul(MathUtil.toFixed(distance), MathUtil.cos(headingIndex)));
        ahead.y = getY() - MathUtil.fromFixed(MathUtil.mul(MathUtil.toFixed(distance), MathUtil.sin(headingIndex)));

        int mask = 0;
        if(ahead.x < 0 ) mask = GfxUtil.setBit(mask, 0x03);
        if(ahead.x > width) mask = GfxUtil.setBit(mask, 0x01);

        if(ahead.y < 0 ) mask = GfxUtil.setBit(mask, 0x00);
        if(ahead.y > height) mask = GfxUtil.setBit(mask, 0x02);

        collisionMask = mask;

        return (collisionMask != 0);
    }

    /**
     * The path becomes the single point (0x2800, 0x2800), the middle of the 0x5000 bounds square,
     * before onState(8) reads it.
     */
    private void aimAt() {
        path = new Vector();
        Point cp = new Point(0x2800, 0x2800);
        path.addElement( cp );

        onState( 8 );
    }

    /**
     * Runs the entry action for s and then stores s in type. State 3 at full size returns early,
     * leaving type unchanged.
     */
    public final void onState( int s ) {
        switch( s ) {
        case 2: // MtM
            // Starts a random positive turn of randomInt(1, 5) turn steps.
            turnRemaining = MathUtil.mul(MathUtil.toFixed( GfxUtil.randomInt( 1, 5 ) ), Config.turnRate);
            break;

        case 3: // Mtb
            if( size == 0x1480 ) return;

            // update grows size toward 0x1480 while boosting is set; any path is dropped.
            boosting   = true;
            descending = false;

            path = null;
            break;

        case 4: // ItM
            descending = true;
            boosting   = false;
            break;

        case 5: // Destroyed
            // Creates the animation only if none is present.
            if(anim == null) anim = new Animation( 9, 1 );
            break;

        case 8: // Turn towards the first path point
                Point aimVector = new Point();

                // path must hold at least one point before state 8 is entered; aimAt and the state
                // 7 branch both set it first.
                Point cp = (Point)path.elementAt( 0 );

                aimVector.x = cp.x - position.x;
                aimVector.y = cp.y - position.y;

                int a = MathUtil.toFixed(MathUtil.angleOf(aimVector.x, aimVector.y));
                int b = heading;
                int c = 0;

                int _360 = MathUtil.toFixed( 360 );
                int _180 = MathUtil.toFixed( 180 );

                // Because back equals -fwd, the first branch runs and picks the shorter way round.
                // Heading 10 with target 350 gives fwd 340, which is above 180, so c = -(10 + 360
                // - 350) = -20. Heading 350 with target 10 gives back 340, so c = 20. Heading 10
                // with target 50 gives c = 40.
                int back = b - a;
                int fwd  = a - b;

                if( Math.abs( fwd ) <= Math.abs( back ) ) {
                    if( Math.abs( fwd ) < Math.abs( back ) ) {
                        c = back;

                    } else if( fwd > _180 ) {
                        c = b + _360 - a ;
                        c = MathUtil.mul(c, MathUtil.toFixed(-1));

                    } else if( back > _180 ) {
                        c = _360 - b + a;

                    } else {
                        c = fwd;
                    }

                } else {
                    c = fwd;
                }

            a = c;
        // Turn length is turnRate times MathUtil.toFrame of the angle's size, signed like the
        // angle.
        int turnsec = MathUtil.toFrame(Math.abs(a));
        int turnrate = MathUtil.mul(Config.turnRate, MathUtil.toFixed(turnsec));
        turnRemaining = (a > 0)             ? turnrate :
                MathUtil.mul(turnrate, MathUtil.toFixed(-1));
            break;
        }

        type = s;
    }

    public final void onHit( Actor other ) {
        // Hits are ignored at full size and from drones. Traps cause no damage and only play sound
        // 15 when sound 44 is loaded.
        if ( size == 0x1480 ) return;

        if(other instanceof Drone ) {
            return;

        } else if ( other instanceof Trap ) {
            if(!GfxUtil.isPlaying(15) &&
                GfxUtil.hasSound( 44 )) {
                GfxUtil.playSound( 15 );
            }

            return;
        }

        // Any other actor, Creature or not, puts the player in state 5 with animation 7, replacing
        // any animation onState created.
        onState(5); // Esc
        anim = new Animation( 7, 1 );

        if(other instanceof Creature) {
            if(other == null) path = null;

            Creature creature = (Creature)other;
            // A dead creature stops processing here, after the state change has already been
            // applied.
            if(creature.isDead()) return;

            // A drained creature takes 8 from the player's own score field and spawns effect 7.
            if(creature.drained) {
                hitsTaken++;
                score -= 4;
                score -= 4;

                HG.spawn(new Effect(position, 7));
            }

            // Hits count toward a combo only while boostTimer is negative. That rules out an
            // active boost, and also any hit before the first update, since boostTimer starts at
            // 0.
            if( boostTimer < 0 ) {
                hitCount++;


                comboTimer  = 2000 +
                                Rng.getBonus(5) +
                                Progress.getComboBonus();
            }


            if( hitCount > 1 ) {
                Hud.showMessage(String.valueOf(hitCount), false, -1);
            }

            if( GfxUtil.hasSound( 16 ) && !GfxUtil.isPlaying( 7 ) ) {
                GfxUtil.playSound( 7 );
            }


            // Example: with maxEnergy 600, energy 590 and catchEnergy 20 give 610. The excess of
            // 10 is 50% of the gain, so lastDamage becomes 50 in fixed point.
            int d = creature.catchEnergy;

            // While shieldTime is positive, energy and lastDamage keep their old values, so an
            // earlier lastDamage still cuts the score below.
            if( shieldTime <= 0 ) {
                energy += MathUtil.toFixed(d);
                lastDamage = energy - MathUtil.toFixed(maxEnergy());
                if (lastDamage > 0) {
                    lastDamage = MathUtil.mul(lastDamage, MathUtil.toFixed(100));
                    lastDamage = MathUtil.div(lastDamage, MathUtil.toFixed(d));
                }

                // Rising above 2 / maxEnergy of a point re-arms the low energy warning.
                if( energy > MathUtil.div(MathUtil.toFixed(2), MathUtil.toFixed(maxEnergy())) ) {
                    armed = true;
                }

                energy = MathUtil.clamp( energy, 0, MathUtil.toFixed( maxEnergy() ) );
            }


            d = creature.catchScore;
            // The multiplier is hitCount minus one, kept within 1..5: hits 1 and 2 give ×1, hit 4
            // gives ×3, and hit 6 or more gives ×5. Example: catchScore 10 at hit 4 with a 50%
            // excess gives 30 cut to 15.
            d *= Math.min( Math.max( 1, hitCount - 1 ), 5 );
            if (lastDamage > 0) d = d * (100 - MathUtil.fromFixed(lastDamage)) / 100;
            HG.addScore(d);

            // During a boost every catch also adds bonusValues[5] and shows that value at the
            // creature.
            if( isBoosting() ) {
                HG.addScore( Tables.bonusValues[ 5 ] );
                HG.spawn(new Effect(creature.position,
                               13, Tables.bonusValues[ 5 ] ) );
            }

            HG.spawn(new Effect(new Point(other.getX(),
                           other.getY()), 0));

            // The creature's onTick runs last, after every reward has been read from it.
            creature.onTick();
        }
    }

    /**
     * Stores energy and score in the saved fields, then starts a random turn through state 2 and
     * plays sound 29 if it is loaded.
     */
    public final void resetReach() {
        savedEnergy = energy;
        savedScore  = score;

        onState( 2 ); // MtM

        if( GfxUtil.hasSound( 29 ) ) {
            GfxUtil.playSound( 29 );
        }
    }

    public final void lowerReach() {}

    /**
     * Setting both timers to -1 ends any boost and makes the next update settle the pending combo.
     */
    public final void raiseReach() {
        boostTimer = -1;
        comboTimer = -1;
    }

    /**
     * A positive shieldTime drops energy to Integer.MIN_VALUE before growth starts; state 3 is not
     * entered if size is already full.
     */
    public final void onActivate() {
        anim = null;

        if( shieldTime > 0 ) {
            energy = 0x80000000;
        }

        onState( 3 );  // MtB
    }

    public final boolean isBoosting() {
        return boostTimer > 0;
    }

    /**
     * Example with maxEnergy 600: 59 whole points is 9% and counts as low while armed, but 60 is
     * 10% and does not. Any positive warmup counts as low regardless.
     */
    public final boolean isLowEnergy() {
        return
      ((MathUtil.fromFixed( energy ) * 100 / maxEnergy() <  10       &&  armed) ||
      warmup > 0);
    }

    public final void sendEvent( int e ) {
        // -1 means no event and spawns nothing.
        if( e == -1 ) return;

        HG.spawn(new Effect(new Point(position), 6, e));
    }

    public final void refill() {
        energy = MathUtil.toFixed( 5 );
    }

    /**
     * Example: level 4 with no progress bonus gives 600 + 100 = 700.
     */
    public static int maxEnergy() {
        int base = 600 +
                   Progress.getEnergyBonus() +
                   (25 * Tally.getLevel());

        return base;
    }
};
