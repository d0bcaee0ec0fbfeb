/*
 * Reflection-based mapper between org.json values and objects whose fields carry @JSONDict. J2O
 * fills an existing object: for each annotated field it tries the annotation's keys in order,
 * converts each raw value with JSON2Obj and stores the first non-null result. JSON2Obj chooses by
 * the type of the JSON value: primitives are passed on or converted through the target class's
 * static valueOf(String), nested objects become new instances filled recursively, and arrays
 * become ArrayLists for List fields. O2J and Obj2JSON go the other way, writing each field under
 * its first key. The only shared state is a primitive-to-wrapper table filled once at class load.
 */
package comm.cchong.G7Annotation.Json;

import android.text.TextUtils;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Utils.LogUtils;
import comm.cchong.G7Annotation.Utils.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <b>功能：解释json的工具类</b><br/>
 * 
 */
public class JSONizer {

	public static Map<Class<?>, Class<?>> sJavaPrimary2ClassMap = null;

	static {
		sJavaPrimary2ClassMap = new HashMap<Class<?>, Class<?>>();
		sJavaPrimary2ClassMap.put(int.class, Integer.class);
		sJavaPrimary2ClassMap.put(boolean.class, Boolean.class);
		sJavaPrimary2ClassMap.put(long.class, Long.class);
		sJavaPrimary2ClassMap.put(double.class, Double.class);
	}

	/**
	 * json对象映射到自定义对象
	 * 
	 * @param jObj
	 * @param obj
	 * @return obj
	 */
	public static Object J2O(JSONObject jObj, Object obj) {
		List<Field> fields = ReflectUtils.getFields(obj.getClass(), false);
		for (Field f : fields) {
			JSONDict anno = f.getAnnotation(JSONDict.class);
			// 有JSONDict注释
			if (anno == null || anno.key() == null) {
				continue;
			}
			String[] keys = anno.key();
			// Example: with keys {"id","uid"} and defValue "0" on an int field, a present "id"
			// wins; otherwise "uid" is tried, and if both are missing the last pass converts "0"
			// to Integer 0.
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				// opt returns null for a missing key, which lets defValue apply on the last key.
				Object fo = JSON2Obj(f, jObj.opt(key),
						i == keys.length - 1 ? anno.defValue() : null);
				// A null result, from a missing key or a failed conversion, falls through to the
				// next key; when all keys fail the field keeps its current value.
				if (fo != null) {
					// ok找到该属性，向对象赋值，有一个对应上即可
					try {
						ReflectUtils.setFieldValue(obj, f.getName(), fo);
						// The loop stops only after a successful set; if setting throws, the next
						// key is still tried.
						break;
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return obj;
	}

	/**
	 * json类型数据映射
	 * 
	 * @param field
	 * @param json
	 * @param defValue
	 */
	public static Object JSON2Obj(Field field, Object json, String defValue) {
		// A null or empty default yields null, so the key counts as missing.
		if (json == null) {
			if (TextUtils.isEmpty(defValue)) {
				return null;
			}
			// 根据default value硬转
			try {
				Class<?> class1 = field.getType();
				// Primitive field types are swapped for wrappers so valueOf can be found, e.g. a
				// long field with defValue "42" gives Long.valueOf("42"); a type without
				// valueOf(String) logs NoSuchMethodException and returns null.
				class1 = mapJavaPrimaryToClass(class1);
				if (class1.equals(String.class)) {
					return defValue;
				}
				Object result = ReflectUtils.invokeStaticMethod(class1,
						"valueOf", new Class[] { String.class },
						new Object[] { defValue });
				return result;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return null;
		}
		// Any other value, such as JSONObject.NULL for an explicit JSON null, skips every branch
		// and yields null without the default being applied.
		if (isJSONPrimary(json.getClass())) {
			Class<?> fieldClass = field.getType();
			// A String field takes the text of any primitive, e.g. 12 becomes "12" and true
			// becomes "true".
			if (fieldClass.equals(String.class)) {
				// 到了string就转string
				return json.toString();
			}
			// A JSON string for a non-string field is parsed by the wrapper's valueOf: "12" into
			// an int field gives 12, while "abc" makes Integer.valueOf throw, which is caught and
			// gives null.
			if (json.getClass().equals(String.class)) {
				// 尝试根据成员类型硬转
				Class<?> class1 = mapJavaPrimaryToClass(field.getType());
				try {
					Object result = ReflectUtils.invokeStaticMethod(class1,
							"valueOf", new Class[] { String.class },
							new Object[] { json });
					return result;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				return null;
			}
			// Numbers and booleans are passed on as org.json parsed them, without conversion to
			// the field's type.
			return json;
		} else if (json instanceof JSONObject) {
			// A JSONable field gets a fresh instance from its no-argument constructor, and
			// whatever its fromJSONObject returns is used; any failure is logged and gives null.
			if (JSONable.class.isAssignableFrom(field.getType())) {
				// 实现了JSONable接口
					Class<?> class1 = field.getType();
					try {
						JSONable jintf = (JSONable) class1.newInstance();
						Object result = jintf
								.fromJSONObject((JSONObject) json);
						return result;
					} catch (Exception e) {
						LogUtils.debug(e);
						return null;
					}
			} else {
				Class<?> class1 = field.getType();
				Object result = null;
				try {
					// Other field types are filled by recursing into J2O, so only their @JSONDict
					// fields are set.
					result = J2O((JSONObject) json, class1.newInstance());
					return result;
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				return null;
			}
		} else if (json instanceof JSONArray) {
			Class<?> class1 = field.getType();
			// Only fields declared exactly as List or ArrayList are converted; any other type
			// receives the raw JSONArray.
			if (class1.equals(List.class) || class1.equals(ArrayList.class)) {
				JSONArray jArray = (JSONArray) json;
				try {
					Type type = field.getGenericType();
					Type[] actualTypeArguments = ((ParameterizedType) type)
							.getActualTypeArguments();
					// The element class comes from the generic parameter; a raw List or wildcard
					// makes a cast fail, which the catch below turns into null.
					Class clazz_index = (Class) actualTypeArguments[0];
					List<Object> list = new ArrayList<Object>();
					// For JSONableObject elements each array entry must be a JSONObject filled
					// through J2O; other elements are added as raw org.json values.
					if (JSONableObject.class.isAssignableFrom(clazz_index)) {
						for (int i = 0; i < jArray.length(); i++) {
							Object item = clazz_index.newInstance();
							J2O(jArray.getJSONObject(i), item);
							list.add(item);
						}
					} else {
						for (int i = 0; i < jArray.length(); i++) {
							list.add(jArray.get(i));
						}
					}
					return list;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else {
				return json;
			}
		}
		// 不支持其他类型，不管了
		return null;
	}

	/**
	 * Null values and those Obj2JSON cannot convert are left out of the result.
	 */
	public static JSONObject O2J(Object object) {
		JSONObject jObject = new JSONObject();
		Class<?> thisClz = object.getClass();
		List<Field> fieldList = ReflectUtils.getFields(thisClz);
		for (Field field : fieldList) {
			JSONDict jd = field.getAnnotation(JSONDict.class);
			if (jd == null || jd.key() == null) {
				continue;
			}
			String array[] = jd.key();
			if (array.length == 0) {
				continue;
			}
			try {
				Object val = ReflectUtils.getFieldValue(object, field.getName());
				Object json = Obj2JSON(val);
				if (json != null) {
					jObject.put(array[0], json);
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

	public static Object Obj2JSON(Object val) {
		if (val == null) {
			return null;
		}
		Object json = null;
		if (List.class.isAssignableFrom(val.getClass())) {
			JSONArray jArray = new JSONArray();
			List<?> list = (List<?>) val;
			for (Object obj : list) {
				json = Obj2JSON(obj);
				if (json == null)
					continue;
				jArray.put(json);
			}
			return jArray;
		} else if (isJSONPrimary(val.getClass())) {
			return val;
		} else {
			return O2J(val);
		}
	}

	/**
	 * Returns null for a null JSONObject or a failed instantiation; the class must be a
	 * JSONableObject subclass.
	 */
	public static Object classObjectFromJSONObject(Class<?> clazz,
			JSONObject jObject) {
		if (jObject != null) {
			try {
				JSONableObject clz = (JSONableObject) clazz.newInstance();
				Object object = clz.fromJSONObject(jObject);
				return object;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static List<?> listObjectFromJSONArray(Class<?> class1,
			JSONArray jArray) {
		List<?> list = null;
		if (jArray != null) {
			try {
				list = (List<?>) class1.newInstance();
				for (int i = 0; i < jArray.length(); i++) {
					if (jArray.opt(i) instanceof JSONArray) {
						// 下级还是数组
					}
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * The same nine classes as JSONableObject's table, checked by explicit comparisons.
	 */
	public static boolean isJSONPrimary(Class<?> class1) {
		if (class1.equals(Integer.class) || class1.equals(Double.class)
				|| class1.equals(String.class) || class1.equals(Long.class)
				|| class1.equals(Boolean.class)) {
			return true;
		} else if (class1.equals(int.class) || class1.equals(double.class)
				|| class1.equals(long.class) || class1.equals(boolean.class)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only for the int, boolean, long and double primitive classes.
	 */
	public static boolean isJavaPrimary(Class<?> primaryType) {
		return (sJavaPrimary2ClassMap.get(primaryType) != null);
	}

	public static Class<?> mapJavaPrimaryToClass(Class<?> primaryType) {
		Class<?> clazz = sJavaPrimary2ClassMap.get(primaryType);
		if (clazz != null) {
			return clazz;
		} else {
			return primaryType;
		}
	}

	/**
	 * Same rules as JSONableObject.memberToJSON; the argument must be non-null.
	 */
	public static Object memberToJSON(Object ooo) {
		if (JSONableObject.class.isAssignableFrom(ooo.getClass())) {
			return ((JSONableObject) ooo).toJSONObject();
		} else if (isJSONPrimary(ooo.getClass())) {
			return ooo;
		} else {
			return null;
		}
	}

}
