/*
 * Scans HG's object list from the end and returns the Drone nearest the owner by squared distance;
 * the owner must be a Creature. Only a strictly smaller distance replaces the best, so on a tie
 * the higher index wins. It returns null when there is no list or no Drone.
 */
package game;

import java.util.Vector;

import unnamed.HG;

public final class NearestFinder
{
  public static Object findNearest(Object owner)
  {
    if (HG.getObjects() == null) {
      return null;
    }
    Vector v = HG.getObjects();
    Creature c = (Creature)owner;
    int bestIdx = -1;
    long bestDist = Long.MAX_VALUE;
    long dist = 0L;
    int i = v.size();

    while (--i >= 0)
      if ((v.elementAt(i) instanceof Drone))
      {
        Drone d = (Drone)v.elementAt(i);
        dist = Point.distanceSquared(new Point(d.getX(), d.getY()), new Point(c.getX(), c.getY()));
        if (bestDist > dist)
        {
          bestDist = dist;
          bestIdx = i;
        }
      }
    if (bestIdx >= 0)
      return v.elementAt(bestIdx);
    return null;
  }
}
