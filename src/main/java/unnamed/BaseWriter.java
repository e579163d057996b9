package unnamed;

/**
 * A writer of one part of the slide XML, over the context of the document being saved.
 */
public abstract class BaseWriter {
  protected DocumentContext context;

  public BaseWriter(DocumentContext context) {
    this.context = context;
  }
}
