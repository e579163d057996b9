package unnamed;

/** A document open in the program. */
public class TabRecord {
    public enum DocType {
        ET, WRITER, PPT, PDF
    }

    public enum Status {
        ACTIVATE, MODIFIED, NORMAL
    }

    public Status status = Status.ACTIVATE;
    public DocType docType;
    public String filePath;
    private final int pid = android.os.Process.myPid();

    public TabRecord(String filePath, DocType docType) {
        this.filePath = filePath;
        this.docType = docType;
    }

    public int getPid() {
        return pid;
    }

    /** The tag of the document's tab button: its path, or "DocumentManager". */
    public String tag;
}
