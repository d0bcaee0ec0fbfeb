/*
 * Fills fields annotated with ViewBinding from a view tree or from fragment managers. For each
 * annotated field, the id comes from the annotation's number, or from resolving its idStr as an id
 * resource when the number is 0. The field's declared type then picks one of three routes. A View
 * field gets the view found under the root, and optionally a click and a long-click handler, which
 * are methods on the object named in the annotation that take a View. A framework Fragment field,
 * on API 11 and up, or a support Fragment field is read from the fragment manager of the object
 * when the object is an Activity or Fragment of the matching kind. The Activity and Dialog
 * overloads start from their content frame.
 */
package comm.cchong.G7Annotation.Utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ViewBinder {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void bindView(View rootView, final Object object) {
		List<Field> fields = ReflectUtils.getFields(object.getClass(), false);
		for (final Field f : fields) {
			ViewBinding an = f.getAnnotation(ViewBinding.class);
			if (an != null) {
				int id = an.id();
				// A non-zero numeric id takes priority; idStr is only resolved when the id is 0.
				if (id == 0) {
					String idStr = an.idStr();
					if (TextUtils.isEmpty(idStr)) {
						continue;
					}
					id = rootView.getContext().getResources().getIdentifier(idStr, "id", rootView.getContext().getPackageName());
					// An unresolvable name leaves the field untouched.
					if (id == 0) {
						continue;
					}
				}
				
				// Goes by the field's declared type, so a TextView or Button field takes this
				// path.
				if (View.class.isAssignableFrom(f.getType())) {
					// it's a view
					View viewFound = rootView.findViewById(id);
					// A view that is not found leaves the field unchanged and gets no listeners.
					if (viewFound != null) {
						// view has been found
						// simply set the inner view's reference to this one
						try {
							ReflectUtils.setFieldValue(object, f.getName(), viewFound);
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						if (viewFound != null) {
							// deal with click here
							String clickName = an.click();
							if (!TextUtils.isEmpty(clickName)) {
								try {
									// The handler must take a single View parameter; if no such
									// method exists the error is printed and the view gets no
									// click listener, but the long-click handler is still tried.
									final Method clickMethod = ReflectUtils.getMethod(object.getClass(), 
																	     			  clickName,
																	     			  new Class<?>[] {View.class});
									// Made accessible once, before the listener is installed, so
									// private handlers can be called on every click.
									clickMethod.setAccessible(true);
									viewFound.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												clickMethod.invoke(object, new Object[] {v});
											} catch (IllegalArgumentException e) {
												e.printStackTrace();
											} catch (IllegalAccessException e) {
												e.printStackTrace();
											} catch (InvocationTargetException e) {
												e.printStackTrace();
											}
										}
									});
								} catch (NoSuchMethodException e) {
									e.printStackTrace();
								}
							}
							
							// deal with long click
							String longClickName = an.longClick();
							if (!TextUtils.isEmpty(longClickName)) {
								try {
									final Method longClickMethod = ReflectUtils.getMethod(object.getClass(), 
																						  longClickName, 
																						  new Class<?>[] {View.class});
									longClickMethod.setAccessible(true);
									viewFound.setOnLongClickListener(new View.OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											try {
												longClickMethod.invoke(object, new Object[] {v});
											} catch (IllegalArgumentException e) {
												e.printStackTrace();
											} catch (IllegalAccessException e) {
												e.printStackTrace();
											} catch (InvocationTargetException e) {
												e.printStackTrace();
											}
											return false; // allow click too
										}
									});
								} catch (NoSuchMethodException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// View fields never fall through to the fragment checks.
					continue;
				}
				
				// Below API 11, framework Fragment fields are left unset.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (Fragment.class.isAssignableFrom(f.getType())) {
						Fragment fragmentFound = null;
						// An Activity uses its own fragment manager; a Fragment uses the manager
						// it belongs to, not its child manager.
						if (object instanceof Activity) {
							fragmentFound = ((Activity)object).getFragmentManager().findFragmentById(id);
						} else {
							if (object instanceof Fragment) {
								fragmentFound = ((Fragment)object).getFragmentManager().findFragmentById(id);
							}
						}
						// Unlike View fields, the field is set even when nothing was found, so it
						// becomes null if the object is neither kind or no fragment has that id.
						try {
							ReflectUtils.setFieldValue(object, f.getName(), fragmentFound);
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						continue;
					}
				}
				
				// The support-library path uses FragmentActivity's support manager and, like the
				// framework path, sets the field to null when nothing is found.
				if (android.support.v4.app.Fragment.class.isAssignableFrom(f.getType())) {
					android.support.v4.app.Fragment fragmentFound = null;
					if (object instanceof FragmentActivity) {
						fragmentFound = ((FragmentActivity)object).getSupportFragmentManager().findFragmentById(id);
					} else {
						if (object instanceof android.support.v4.app.Fragment) {
							fragmentFound = ((android.support.v4.app.Fragment)object).getFragmentManager().findFragmentById(id);
						}
					}
					try {
						ReflectUtils.setFieldValue(object, f.getName(), fragmentFound);
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Only views under the content frame are searched.
	 */
	public static void bindView(Activity activity, Object object) {
		View rootView = activity.findViewById(android.R.id.content);
		bindView(rootView, object);
	}
	public static void bindView(Dialog dialog, Object object) {
		View rootView = dialog.findViewById(android.R.id.content);
		bindView(rootView, object);
	}
	
}
