/*
 * Drone is a Unit whose update steers toward its target in states 1 and 4. On arrival it moves on
 * to the next waypoint, wrapping to the first, or enters state 7 when there are fewer than two.
 * State 4 heads back to spawnPos and marks the drone finished on arrival; raiseReach clears
 * waypoints and enters that state.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Drone extends Unit {
    private Drone() {}

    public Drone(int d) {
        unitType = d;
        // Example: table base 200 with a bonus of 110 gives reach 220, and a second bonus of 50
        // then gives limit 110.
        reach   = Tables.unitStats[unitType][0] * Rng.getBonus(1) / 100;
        limit = reach * Rng.getBonus(8) / 100;
        reset(unitType);

        size = 0x40;
    }

    public final void update() {
        switch( type ) {
        case 1: // WfS
        case 4:
            steerToTarget();
            break;
        }

        syncScreen();
    }

    public final void onState( int s ) {
        switch( s ) {
        case 4: // Exiting Screen
            target      = spawnPos;
            updateTargetAngle();
            pathIndex = 0;
            break;
        }

        type = s;
    }

    protected final void onArrive() {
        switch( type ) {
        case 4: // EtS
            finished = true;
            break;

        case 7: // Fire at old position
            break;

        default:
            if( waypoints.size() > 1 ) {
                pathIndex++;

                if( pathIndex >= waypoints.size() ) {
                    pathIndex = 0;
                }

                target = new Point( (Point)waypoints.elementAt( pathIndex ) );

                updateTargetAngle();

            } else {
                onState( 7 );
            }
        }
    }

    public final void raiseReach() {
        super.raiseReach();

        target    = spawnPos;
        waypoints = null;

        onState( 4 );
    }

    protected final void paintExtra( Graphics g ) {}
};
