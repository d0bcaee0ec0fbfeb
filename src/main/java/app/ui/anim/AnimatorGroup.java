/*
 * Runs child animation nodes in two phases: sync children start together, and after children start
 * once the sync phase ends. From Honeycomb on, start builds a ValueAnimator timed to the sync
 * duration, and its listener drives both phases. On older versions start only redraws every child.
 * Each phase has its own duration, which is pushed to children when they are added and whenever it
 * changes. The group is itself an AnimationNode, so groups can be nested.
 */
package app.ui.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;

import java.util.ArrayList;

public class AnimatorGroup implements AnimationNode {
	public ArrayList<AnimationNode> mSyncAnimators = new ArrayList<AnimationNode>();
	public long mSyncDuration = 500;
	public ArrayList<AnimationNode> mAfterAnimators = new ArrayList<AnimationNode>();
	public long mAfterDuration = 500;
	public ValueAnimator mAnimator;

	public void addAfterAnimator(AnimationNode animation) {
		animation.setDuration(mAfterDuration);
		mAfterAnimators.add(animation);
	}

	public void addSyncAnimator(AnimationNode animation) {
		animation.setDuration(mSyncDuration);
		mSyncAnimators.add(animation);
	}

	@Override
	public void clear() {
		// ValueAnimator exists only from Honeycomb, so older versions have no timer to cancel, but
		// children are still cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mAnimator != null)
				mAnimator.cancel();
		}

		for (AnimationNode animation : mSyncAnimators) {
			animation.clear();
		}
		for (AnimationNode animation : mAfterAnimators) {
			animation.clear();
		}
	}

	@Override
	public void redraw() {
		for (AnimationNode animation : mSyncAnimators) {
			animation.redraw();
		}
		for (AnimationNode animation : mAfterAnimators) {
			animation.redraw();
		}
	}

	public void removeAfterAnimator(AnimationNode animation) {
		mAfterAnimators.remove(animation);
	}

	public void removeSyncAnimator(AnimationNode animation) {
		mSyncAnimators.remove(animation);
	}

	public void setAfterDuration(long duration) {
		mAfterDuration = duration;
		for (AnimationNode animation : mAfterAnimators) {
			animation.setDuration(mAfterDuration);
		}
	}

	@Override
	public void setDuration(long duration) {
		// The group's own duration is the sync phase length; after children keep their duration
		// until setAfterDuration is called.
		mSyncDuration = duration;
		for (AnimationNode animation : mSyncAnimators) {
			animation.setDuration(mSyncDuration);
		}
	}

	@Override
	public void start() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A dummy animator times the sync phase; the after animators start when it ends
			mAnimator = ValueAnimator.ofInt(0, 1);
			mAnimator.setDuration(mSyncDuration);
			mAnimator.addListener(new Animator.AnimatorListener() {
				// Set on cancel so that the onAnimationEnd that Android delivers after a cancel
				// does not start the after phase.
				public boolean cancelled = false;

				@Override
				public void onAnimationCancel(Animator animation) {
					cancelled = true;
					for (AnimationNode animation2 : mSyncAnimators) {
						animation2.clear();
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (cancelled) {
						return;
					}
					for (AnimationNode animation2 : mAfterAnimators) {
						animation2.start();
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
					for (AnimationNode animation2 : mSyncAnimators) {
						animation2.start();
					}

					// After children are cleared here so they stay reset until the sync phase ends
					// and starts them.
					for (AnimationNode animation2 : mAfterAnimators) {
						animation2.clear();
					}
				}

			});
			mAnimator.start();
		} else {
			// Without ValueAnimator nothing is timed, so children are only redrawn.
			redraw();
		}
	}
}
