package comm.cchong.PersonCenter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast holds its view (a LinearLayout around the message) as on a phone with the app's target SDK;
 * Robolectric's own leaves it without one, and the coin toast dresses up that view.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		LinearLayout layout = new LinearLayout(context);
		TextView message = new TextView(context);
		message.setText(text);
		layout.addView(message, new LinearLayout.LayoutParams(-2, -2));
		toast.setView(layout);
		return toast;
	}
}
