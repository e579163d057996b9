package unnamed;

/** A local document bound to a cloud document: id is the cloud id, contentKey the last synced content. */
public class DocRecord {
	public String id;
	public String path;
	public String contentKey;
}
