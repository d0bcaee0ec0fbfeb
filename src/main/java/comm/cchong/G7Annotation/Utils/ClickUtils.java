/*
 * Wires click listeners from methods annotated with ClickResponder. Each annotated method is
 * attached to every view it names, whether by numeric id or by id resource name, under a root
 * view. The root view is taken from an Activity's or Dialog's content frame, or from a given view.
 * A click calls the method with the clicked View as its only argument.
 */
package comm.cchong.G7Annotation.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import comm.cchong.G7Annotation.Annotation.ClickResponder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ClickUtils {
	public static void addClickEvent(View rootView, int id, final Object object, final Method method) {
		// Ids with no matching view under rootView are skipped; setOnClickListener replaces any
		// earlier listener, so when two methods name one view the one processed last wins.
		View view = rootView.findViewById(id);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.setAccessible(true);
						method.invoke(object, v);
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	public static void bindClicks(Activity activity, Object object) {
		// Only views under the content frame are searched.
		View rootView = activity.findViewById(android.R.id.content);
		processClickEvent(rootView, object);
	}
	
	public static void processClickEvent(View rootView, final Object object) {
		if (rootView == null || object == null) {
			return;
		}
		List<Method> methods = ReflectUtils.getMethods(object.getClass());
		for (Method m : methods) {
			ClickResponder clickResponderAn = m.getAnnotation(ClickResponder.class);
			if (clickResponderAn != null) {
				int[] ids = clickResponderAn.id();
				for (int id : ids) {
					// An id of 0 counts as unset and is skipped.
					if (id != 0) {
						addClickEvent(rootView, id, object, m);
					}
				}
				String[] idStrs = clickResponderAn.idStr();
				for (String idStr : idStrs) {
					if (!TextUtils.isEmpty(idStr)) {
						// Resolves a name like "btn_ok" to its id resource in the app's package;
						// getIdentifier returns 0 when no such resource exists, and that name is
						// skipped.
						int id = rootView.getContext().getResources().getIdentifier(idStr, "id", rootView.getContext().getPackageName());
						if (id != 0) {
							addClickEvent(rootView, id, object, m);
						}
					}
				}
			}
		}
	}
	public static void bindClicks(View view, Object object) {
		processClickEvent(view, object);
	}
	public static void bindClicks(Dialog dialog, Object object) {
		View rootView = dialog.findViewById(android.R.id.content);
		processClickEvent(rootView, object);
	}

}
