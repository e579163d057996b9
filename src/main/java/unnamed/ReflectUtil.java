package unnamed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public final class ReflectUtil {
	private static final String TAG = "ReflectUtil";
	public static <T> T newInstance2(String className, Class<?>[] params, Object... args) {
        T obj = null;
		try {
            Class mothClass = Class.forName(className);
            if (params == null || args == null || args.length == 0) {
                obj = (T) mothClass.newInstance();
            } else {
                obj = (T) mothClass.getConstructor(params).newInstance(args);
            }
        } catch (ClassNotFoundException e1) {
            String str = TAG;
            String str2 = "cant find class: " + className;
            return obj;
        } catch (InstantiationException e2) {
            String str3 = TAG;
        } catch (IllegalAccessException e3) {
            String str5 = TAG;
        } catch (NoSuchMethodException e4) {
            String str7 = TAG;
        } catch (IllegalArgumentException e5) {
            String str9 = TAG;
        } catch (InvocationTargetException e6) {
            String str11 = TAG;
        }
        String str14 = "class should not be null. " + className;
        if (obj == null) {
            Log.w(TAG, str14);
        }
        return obj;
    }
}
