/*
 * Trap is a Unit that starts in state 7. When a Player touches it, and the trap's size is at least
 * the player's size minus 128, it spawns effect 5. It then calls checkNotice on every Creature in
 * HG.actors, passing its position and pull strength. Activation marks it finished.
 */
package game;

import unnamed.HG;

public final class Trap extends Unit {
    private int pullStrength;

    public Trap() {
        unitType   = 10;
        // The stat is shifted left 12 and divided by 64; for example, a stat of 8 gives 512.
        pullStrength = (Tables.unitStats[unitType][6] << 12) / 64;
        wanderRadius   = 0;

        reset(unitType);
        onState( 7 ); // Tr
    }

    public final void onHit( Actor other ) {
        if( other instanceof Player ) {
            if( size < HG.getPlayer().size - 128 ) return;

            HG.spawn(new Effect(position, 5));

            for( int i = HG.actors.size(); --i >= 0; ) {
                if( HG.actors.elementAt( i ) instanceof Creature ) {
                    ((Creature)HG.actors.elementAt( i )).checkNotice(
                                                                  position,
                                                                  pullStrength);
                }
            }
        }
    }

    protected final void onArrive() {}

    public final void onActivate() {
        finished = true;

        HG.spawn(new Effect(position, 1));
    }
};
