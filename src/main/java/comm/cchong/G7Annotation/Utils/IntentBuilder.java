package comm.cchong.G7Annotation.Utils;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class IntentBuilder {
	/**
	 * params alternate key and value. For example, ("count", 3) maps Integer back to int and calls
	 * putExtra(String, int). Null values are skipped. An odd count, a non-String key or an
	 * unplaceable value returns null.
	 */
	public static Intent buildIntent(Context context, Class<?> targetClass, Object... params) {
		try {
			Intent intent = new Intent(context, targetClass);
			// Tells the target which class built the intent.
			intent.putExtra("an_from", context.getClass().getSimpleName());
			for (int i = 0; i < params.length; i += 2) { // input in pairs
				String key = (String) params[i];    // key
				Object value = params[i + 1];       // value
				if (value == null) {
					continue;
				}
				Class<?> retClazz = ReflectUtils.mappingBackToPrimaryClass(value.getClass());
				// the values arrive as Objects, so map them back to their primitive types
				// to pick the matching putExtra overload
				try {
					ReflectUtils.invokeMethod(intent, 
											  "putExtra", 
											  new Class[] {String.class, retClazz}, 
											  new Object[] {key, value});
				} catch(NoSuchMethodException e) {
					// no matching putExtra overload, fall back to Serializable
					if (Serializable.class.isAssignableFrom(retClazz)) {
						intent.putExtra(key, (Serializable) value);
					} else {
						// the value can't be put, signal failure with null
						e.printStackTrace();
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			
			return intent;
		} catch (Exception e) {
			return null;
		}
	}
}
