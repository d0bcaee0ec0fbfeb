package app.image;

import android.view.View;
import android.widget.ImageView;

import comm.cchong.Common.Widget.WebImageView;

/**
 * Chained view binding over a root view: id(...) picks a view below the root, and image(...)
 * shows a remote image in it.
 */
public abstract class ViewBinder<T extends ViewBinder<T>> {

	public View mRootView;
	public View mView;

	public ViewBinder(View root) {
		mRootView = root;
		mView = root;
	}

	public abstract T self();

	public T id(int viewId) {
		mView = mRootView == null ? null : mRootView.findViewById(viewId);
		return self();
	}

	public View getView() {
		return mView;
	}

	/**
	 * A WebImageView loads the url itself; a plain ImageView gets the bitmap from ImageLoader2.
	 */
	public T image(String url) {
		if (mView instanceof WebImageView) {
			((WebImageView) mView).setImageURL(url, mView.getContext());
		} else if (mView instanceof ImageView) {
			ImageViewTarget.loadInto((ImageView) mView, url);
		}
		return self();
	}
}
