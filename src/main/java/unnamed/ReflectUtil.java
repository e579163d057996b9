/*
 * Creates an object from a class name by reflection, returning null instead of throwing when
 * loading or construction fails.
 */
package unnamed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public final class ReflectUtil {
	private static final String TAG = "ReflectUtil";
	public static <T> T newInstance(String className, Class<?>[] params, Object... args) {
        T obj = null;
		try {
            Class mothClass = Class.forName(className);
            // Null params, null args or an empty args array select the no-argument constructor;
            // otherwise the public constructor matching params gets args.
            if (params == null || args == null || args.length == 0) {
                obj = (T) mothClass.newInstance();
            } else {
                obj = (T) mothClass.getConstructor(params).newInstance(args);
            }
        } catch (ClassNotFoundException e1) {
            // A missing class returns null here without the warning below; the other caught
            // failures fall through and log it.
            return obj;
        } catch (InstantiationException e2) {
        } catch (IllegalAccessException e3) {
        } catch (NoSuchMethodException e4) {
        } catch (IllegalArgumentException e5) {
        } catch (InvocationTargetException e6) {
        }
        if (obj == null) {
            Log.w(TAG, "class should not be null. " + className);
        }
        return obj;
    }
}
