/*
 * A click listener type that only redeclares View.OnClickListener's onClick.
 */
package app.actionbar;

import android.view.View;

public interface ViewClickListener extends View.OnClickListener {
	@Override
	public void onClick(View v);
}
