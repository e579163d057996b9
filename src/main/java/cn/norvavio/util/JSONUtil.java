/*
 * Holds one shared Gson instance for the program to reuse.
 */
package cn.norvavio.util;

import com.google.gson.Gson;

public final class JSONUtil {
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
