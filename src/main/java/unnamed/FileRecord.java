package unnamed;

/** What the program knows of a document: a short summary of where it came from. */
public final class FileRecord {
    final String summary;

    public FileRecord(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }
}
