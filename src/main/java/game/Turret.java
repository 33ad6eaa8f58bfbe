/*
 * Turret is a Creature of unit type 11 that starts in state 1, steers toward its target on each
 * update and ignores hits. A tick destroys it: state 5 is rewritten to 9, the turret is marked
 * finished and HG.onTurretDown is called.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Turret extends Creature {
    public Turret() {
        unitType     = 11;
        type       = 1; // WfS
        priority   = 1;

        initStats( 11 );

        reset(unitType);
    }

    protected final void initStats( int id ) {
        int base   = Tables.unitStats[id][0];
        // Each radius is a table stat shifted left 12 and divided by 64, so a stat of 16 becomes
        // 1024. Reach and limit are scaled by percentage bonuses, as in Drone.
        sightRange   = (Tables.unitStats[id][5] << 12) / 64;
        noticeRadius  = (Tables.unitStats[id][4] << 12) / 64;
        alertRadius = (Tables.unitStats[id][6] << 12) / 64;
        stareTime  = Tables.unitStats[id][3];
        reach  = base * Rng.getBonus(1) / 100;
        limit  = reach * Rng.getBonus(8) / 100;
    }

    public final void update() {
        syncScreen();

        switch( type ) {
        case 1: // WfS
            steerToTarget();
            break;
        }
    }

    public final void onHit( Actor other ) {}

    protected final void onState( int s ) {
        type = s;

        switch( type ) {
        case 5: // Destroyed
            type = 9; // Dead

            finished = true;
            HG.onTurretDown();
            break;
        }
    }

    public final void onTick() {
        onState( 5 ); // Destroyed
    }

    protected final void paintExtra(Graphics g) {}

    public final void restart() {}
};
