package unnamed;

/** Names and keys the program's stored settings use. */
public final class ConfigKeys {
	public static String storageKey = "purchases";
}
