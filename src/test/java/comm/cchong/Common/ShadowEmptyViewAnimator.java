package comm.cchong.Common;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ViewAnimator divides by the child count when it turns; a phone turns an empty
 * flipper (the marquees start flipping before their items come) without harm, so this does too.
 */
@Implements(ViewAnimator.class)
public class ShadowEmptyViewAnimator extends ShadowViewAnimator {
	@RealObject
	ViewAnimator realAnimator;

	@Implementation
	@Override
	protected void showNext() {
		if (realAnimator.getChildCount() > 0) {
			super.showNext();
		}
	}

	@Implementation
	@Override
	protected void showPrevious() {
		if (realAnimator.getChildCount() > 0) {
			super.showPrevious();
		}
	}
}
