/*
 * Eases value from its rest value, target, out to limit in state 0, holds it in state 1, and eases
 * it back in state 2 to the idle state 3. Construction leaves it idle at target, setState(0)
 * starts it, and isDone reports idle.
 */
package game;

public final class Tween {
	private int kind;

	private int timer;
	private int target;
	private int limit;

	public int value;
	private int state;

	private Tween() {
	}

	public Tween(int kind, int target, int limit) {
		this.kind = kind;
		this.target = target;
		this.limit = limit;
		value = target;
		state = 3;
	}

	public final void step() {
		switch (state) {
		case 0:
			// Each step covers 20 percent of the remaining gap, at least 1, so it never
			// overshoots. Going from 0 toward 100, value passes 20, 36 and 48.
			int speed = Math.max(1, Math.abs(limit - value) * 20 / 100);
			if (value < limit) {
				value += speed;
			}
			if (value > limit) {
				value -= speed;
			}
			if (value == limit) {
				setState(1);
				return;
			}
			break;

		case 1:
			switch (kind) {
			// Kind 0 holds at limit until setState is called. Any other kind holds for 1500, which
			// is reached after 19 steps of 80.
			case 0:
				break;
			default:
				timer += 80;
				if (timer >= 1500) {
					setState(2);
				}
				break;
			}
			break;

		case 2:
			speed = Math.max(1, Math.abs(target - value) * 20 / 100);
			if (value < target) {
				value += speed;
			}
			if (value > target) {
				value -= speed;
			}
			if (value == target) {
				setState(3);
				return;
			}
			break;

		case 3:
			break;
		}
	}

	public final void setState(int st) {
		timer = 0;
		state = st;
	}

	public final boolean isDone() {
		if (state == 3) return true;

		return false;
	}

	public final void reset() {
		value = target;
		setState(3);
	}
}
