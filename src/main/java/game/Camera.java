/*
 * Keeps a shared camera position that copies the point of a target Actor, Point or Player and
 * clamps it to the minX..maxX and minY..maxY bounds. getX and getY turn that position into the
 * top-left world coordinate of the view, so follow must run before them.
 */
package game;

public final class Camera {
	public static Point position;
	public static Object target;
	public static int minX;
	public static int minY;
	public static int maxX;
	public static int maxY;

	public static void follow() {
		if (target == null) {
			return;
		}

		position = pointOf(target);
		position.x = MathUtil.clamp(position.x, minX, maxX);
		position.y = MathUtil.clamp(position.y, minY, maxY);
	}

	public static Point pointOf(Object thing) {
		if (thing instanceof Actor) {
			return new Point(((Actor) thing).position);
		} else if (thing instanceof Point) {
			return new Point((Point) thing);
		} else {
			return new Point(((Player) thing).position);
		}
	}

	public static int getX() {
		if (320 >= GfxUtil.screenWidth) {
			// Shifting left 12 and dividing by 64 multiplies pixels by 64 world units, so a
			// 240-pixel screen gives 120 × 64 = 7680. Screens wider than 320 move left by a
			// further half of the excess.
			return position.x - ((GfxUtil.screenWidth >> 1) << 12) / 64;
		}
		return position.x - (GfxUtil.screenWidth >> 1 << 12) / 64
				- (GfxUtil.screenWidth - 320 << 12) / 64 / 2;
	}

	public static int getY() {
		if (320 >= GfxUtil.screenHeight) {
			return position.y - ((GfxUtil.screenHeight >> 1) << 12) / 64;
		}
		return position.y - (GfxUtil.screenHeight >> 1 << 12) / 64
				- (GfxUtil.screenHeight - 320 << 12) / 64 / 2;
	}
}
