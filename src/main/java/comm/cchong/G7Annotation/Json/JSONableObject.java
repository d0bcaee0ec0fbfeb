/*
 * Base class for objects mapped to and from JSON through @JSONDict-annotated fields. Reading hands
 * the work to JSONizer.J2O, which fills this instance. Writing walks the fields via ReflectUtils
 * and puts each non-null value under the first key of its annotation: nested JSONableObjects
 * become nested objects, lists become arrays, primitives, wrappers and strings are written as they
 * are, and anything else is dropped. Two static tables define which classes count as JSON
 * primitives and which wrapper belongs to each primitive.
 */
package comm.cchong.G7Annotation.Json;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Utils.ReflectUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class JSONableObject implements JSONable, Serializable {

	/**
	 * Its keys define the JSON primitive classes for isJSONPrimary; the values name JSONObject opt
	 * getters.
	 */
	public static Map<Class<?>, String> sJSONPrimaryGetMethodMap = null;
	public static Map<Class<?>, Class<?>> sJavaPrimaryClassMap = null;
	static {
		sJSONPrimaryGetMethodMap = new HashMap<Class<?>, String>();
		sJSONPrimaryGetMethodMap.put(int.class, "optInt");
		sJSONPrimaryGetMethodMap.put(boolean.class, "optBoolean");
		sJSONPrimaryGetMethodMap.put(long.class, "optLong");
		sJSONPrimaryGetMethodMap.put(double.class, "optDouble");
		sJSONPrimaryGetMethodMap.put(String.class, "optString");
		// 基本类型和包装类
		sJSONPrimaryGetMethodMap.put(Integer.class, "optInt");
		sJSONPrimaryGetMethodMap.put(Boolean.class, "optBoolean");
		sJSONPrimaryGetMethodMap.put(Long.class, "optLong");
		sJSONPrimaryGetMethodMap.put(Double.class, "optDouble");
	}

	static {
		sJavaPrimaryClassMap = new HashMap<Class<?>, Class<?>>();
		sJavaPrimaryClassMap.put(int.class, Integer.class);
		sJavaPrimaryClassMap.put(boolean.class, Boolean.class);
		sJavaPrimaryClassMap.put(long.class, Long.class);
		sJavaPrimaryClassMap.put(double.class, Double.class);
	}

	/**
	 * For example, int.class gives Integer.class, while String.class is not in the table and comes
	 * back unchanged.
	 */
	public static Class<?> mapJavaPrimaryToClass(Class<?> primaryType) {
		Class<?> clazz = sJavaPrimaryClassMap.get(primaryType);
		if (clazz != null) {
			return clazz;
		} else {
			return primaryType;
		}
	}

	@Override
	public Object fromJSONObject(JSONObject jObj) {
		// J2O returns the object it is given, so this returns this same instance, now filled.
		return JSONizer.J2O(jObj, this);
	}

	/**
	 * Malformed JSON text yields null after the stack trace is printed.
	 */
	public Object fromJSONString(String jsonString) {
		try {
			return fromJSONObject(new JSONObject(jsonString));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jObject = new JSONObject();
		Class<?> thisClz = this.getClass();
		List<Field> fieldList = ReflectUtils.getFields(thisClz);
		for (Field field : fieldList) {
			JSONDict jd = field.getAnnotation(JSONDict.class);
			// Output uses only the first key, while reading tries every key in order.
			if (jd == null || jd.key() == null) {
				continue;
			}
			String array[] = jd.key();
			if (array.length == 0) {
				continue;
			}
			try {
				Object val = ReflectUtils.getFieldValue(this, field.getName());
				// Null fields are left out rather than written as JSON null.
				if (val == null) {
					continue;
				}
				
				// Null or unsupported elements are dropped, e.g. a list of 1, null and a plain
				// Object is written as [1]; the array is written even when empty.
				if (List.class.isAssignableFrom(val.getClass())) {
					JSONArray jArray = new JSONArray();
					List<?> list = (List<?>) val;
					for (Object o : list) {
						Object oo = (o == null) ? null : memberToJSON(o);
						if (oo == null)
							continue;
						jArray.put(oo);
					}
					jObject.put(array[0], jArray);
				} else {
					Object oo = memberToJSON(val);
					if (oo == null)
						continue;
					jObject.put(array[0], oo);
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jObject;
	}

	/**
	 * The argument must be non-null because its class is read at once.
	 */
	public static Object memberToJSON(Object ooo) {
		if (JSONableObject.class.isAssignableFrom(ooo.getClass())) {
			return ((JSONableObject) ooo).toJSONObject();
		} else if (isJSONPrimary(
				ooo.getClass() )) {
			return ooo;
		} else {
			return null;
		}
	}

	/**
	 * Matches only the nine classes in the table exactly, so for example Float.class gives false.
	 */
	public static boolean isJSONPrimary(Class<?> class1) {
		return (sJSONPrimaryGetMethodMap.get(class1) != null);
	}

	@Override
	public String toString() {
		return toJSONObject().toString();
	}

	public void setPrimaryMemberFromJSONObject(Field field, JSONDict anno,
			JSONObject jObject) {

	}

	/**
	 * Creates a new instance of the field's declared type, which must be a JSONableObject with a
	 * no-argument constructor, fills it from the object and stores it; a null object leaves the
	 * field unchanged.
	 */
	public void setClassMemberFromJSONObject(Field field, JSONObject object) {
		// 类成员
		if (object != null) {
			try {
				Class<?> class1 = field.getType();
				JSONableObject clz = (JSONableObject) class1.newInstance();
				Object val = clz.fromJSONObject(object);
				ReflectUtils.setFieldValue(this, field.getName(), val);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}
}
