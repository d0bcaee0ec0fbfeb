package comm.cchong.BloodAssistant.Modules.CCPushAction;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows a dialog fragment under its class name; a show after the state is saved is dropped.
 */
public class DialogFragmentUtil {
	public static void show(DialogFragment fragment, FragmentManager manager) {
		try {
			fragment.show(manager, fragment.getClass().getSimpleName());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
