/*
 * Copies values from a Bundle into the object's fields that carry an IntentArgs annotation,
 * matching each field to the Bundle entry with the annotation's key. Fields with an empty key, a
 * missing entry or a null value keep their current value. Errors from setting a field are printed,
 * and the loop moves on to the next field.
 */
package comm.cchong.G7Annotation.Utils;

import android.os.Bundle;
import android.text.TextUtils;

import comm.cchong.G7Annotation.Annotation.IntentArgs;

import java.lang.reflect.Field;
import java.util.List;

public class IntentArgsParser {
	public static void parseIntent(Object object, Bundle bundle) {
		if (bundle == null) {
			return;
		}
		List<Field> fields = ReflectUtils.getFields(object.getClass(), false);
		for (Field f : fields) {
			IntentArgs intentArgsAn = f.getAnnotation(IntentArgs.class);
			if (intentArgsAn != null) {
				if (TextUtils.isEmpty(intentArgsAn.key())) {
					continue;
				}
				String key = intentArgsAn.key();
				if (!bundle.containsKey(key)) {
					continue;
				}
				Object value = bundle.get(key);
				if (value == null) {
					continue;
				}
				// the value is set as it is, reflection handles boxed values
				// for primitive fields and any value for Object fields
				try {
					ReflectUtils.setFieldValue(object, f.getName(), value);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
