/*
 * Walks the class hierarchy with getDeclared calls so private members of superclasses are found,
 * and makes each field or method it looks up by name accessible. setFieldValue, getFieldValue,
 * invokeMethod and invokeStaticMethod resolve their member through findField or getMethod,
 * searching upward from the given or runtime class. The first match, the one nearest the subclass,
 * wins.
 */
package comm.cchong.G7Annotation.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reflection helpers for the annotation framework. Fields and methods are looked up in the class
 * and its superclasses, private ones included.
 */
public class ReflectUtils {
	/**
	 * Maps each of the eight wrapper classes to its primitive class; only
	 * mappingBackToPrimaryClass reads it.
	 */
	private static final Map<Class<?>, Class<?>> sPrimaryMap = new HashMap<Class<?>, Class<?>>();
	static {
		sPrimaryMap.put(Integer.class, int.class);
		sPrimaryMap.put(Long.class, long.class);
		sPrimaryMap.put(Short.class, short.class);
		sPrimaryMap.put(Byte.class, byte.class);
		sPrimaryMap.put(Float.class, float.class);
		sPrimaryMap.put(Double.class, double.class);
		sPrimaryMap.put(Boolean.class, boolean.class);
		sPrimaryMap.put(Character.class, char.class);
	}

	public static List<Field> getFields(Class<?> clz) {
		return getFields(clz, false);
	}

	/**
	 * @param declaredOnly true for the fields of clz alone, false to add those of its superclasses
	 */
	public static List<Field> getFields(Class<?> clz, boolean declaredOnly) {
		List<Field> fields = new ArrayList<Field>();
		// Stops before Object, so its fields are never included. The subclass's fields come first,
		// then each superclass in turn, and a shadowed field appears once for each class that
		// declares it.
		for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				fields.add(f);
			}
			if (declaredOnly) {
				break;
			}
		}
		return fields;
	}

	public static List<Method> getMethods(Class<?> clz) {
		List<Method> methods = new ArrayList<Method>();
		// An overridden method appears once for each declaring class, with the subclass version
		// first; Object's methods are left out.
		for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				methods.add(m);
			}
		}
		return methods;
	}

	public static Method getMethod(Class<?> clz, String name, Class<?>[] paramTypes) throws NoSuchMethodException {
		// Unlike the list methods, this loop reaches Object, so a method such as toString is found
		// there when no subclass declares it.
		for (Class<?> c = clz; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, paramTypes);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the chain declares the method, which leaves public members
		// inherited from interfaces. If this lookup also fails, NoSuchMethodException propagates.
		Method m = clz.getMethod(name, paramTypes);
		m.setAccessible(true);
		return m;
	}

	/**
	 * Uses the same upward search as getMethod but has no public fallback. A name that no class in
	 * the chain declares throws NoSuchFieldException with that name.
	 */
	private static Field findField(Class<?> clz, String name) throws NoSuchFieldException {
		for (Class<?> c = clz; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static void setFieldValue(Object obj, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
		// Uses obj's runtime class, so a null obj throws NullPointerException; a value of the
		// wrong type makes Field.set throw IllegalArgumentException.
		findField(obj.getClass(), name).set(obj, value);
	}

	public static Object getFieldValue(Object obj, String name) throws NoSuchFieldException, IllegalAccessException {
		return findField(obj.getClass(), name).get(obj);
	}

	public static Object invokeMethod(Object obj, String name, Class<?>[] paramTypes, Object[] args)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		return getMethod(obj.getClass(), name, paramTypes).invoke(obj, args);
	}

	public static Object invokeStaticMethod(Class<?> clz, String name, Class<?>[] paramTypes, Object[] args)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		// A null receiver is what Method.invoke expects for a static method; if the name resolves
		// to an instance method, invoke throws NullPointerException.
		return getMethod(clz, name, paramTypes).invoke(null, args);
	}

	/**
	 * Integer to int, Boolean to boolean and so on; any other class is returned as it is.
	 */
	public static Class<?> mappingBackToPrimaryClass(Class<?> clz) {
		// For example, Integer.class gives int.class, while int.class and String.class are not
		// keys and come back unchanged.
		Class<?> primary = sPrimaryMap.get(clz);
		return primary == null ? clz : primary;
	}
}
