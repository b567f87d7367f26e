/*
 * Turns linear animation progress into a bouncing curve. getInterpolation uses the EaseMode given
 * at construction to pick one of three curves: an ease-out bounce made of four parabolic arcs, its
 * mirror image for ease-in, or both halves joined at 0.5.
 */
package unnamed;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator 
{
	private EaseMode easing;

	public BounceInterpolator(EaseMode easing) {
		this.easing = easing;
	}
	
	private float easeOutBounce(float x)
	{
		double b=11.0/4;
		// b is 2.75, so the arcs split at about 0.364, 0.727 and 0.909. For example, x = 0.5 uses
		// the second arc, 7.5625·(0.5 − 0.545)² + 0.75 ≈ 0.766, and x = 1 ends at exactly 1.
		if (x < 1 / b) {
			return 7.5625f * x * x;
		} else if (x < 2 / b) {
			return 7.5625f * (float)(x -= (1.5 / b)) * x + 0.75f;
		} else if (x < 2.5 / b) {
			return 7.5625f * (float)(x -= (2.25 / b)) * x + 0.9375f;
		} else {
			return 7.5625f * (float)(x -= (2.625 / b)) * x + 0.984375f;
		}
	}
	
	private float easeInBounce(float x) {
		return 1 - easeOutBounce(1 - x);
	}

	private float easeInOutBounce(float x) {
		return (x < 0.5) ? easeInBounce(x * 2) * 0.5f : easeOutBounce(x * 2 - 1) * 0.5f + 0.5f;
	}
	
	@Override
	public float getInterpolation(float input) {
		// A null easing returns 0 for every input.
		return  (easing == EaseMode.IN) ? easeInBounce(input) : 
			(easing == EaseMode.OUT) ? easeOutBounce(input) :
				(easing == EaseMode.INOUT) ? easeInOutBounce(input) : 0;
	}

}
