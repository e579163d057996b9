/*
 * Mutable record of a file's path, name, description, id, URL, time and checked state.
 */
package unnamed;

public final class FileInfo {
	public String path;
	public String name;
	public String description;
	public String id;
	public String url;
	public long time;
	public boolean checked;
}
