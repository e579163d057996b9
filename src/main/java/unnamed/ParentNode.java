/*
 * Builds an XML element tree in memory and writes it out as a string. toXml writes the name, then
 * the attributes in the order first set, then the text, then each child in turn, recursing through
 * the tree. An element with neither children nor text is written as an empty tag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element being written: its qualified name, its attributes in the order set, and its
 * children.
 */
public class ParentNode extends Placeholder {
  private final String name;
  /**
   * Keeps insertion order so attributes come out as first set; setting one again replaces its
   * value where it already stands.
   */
  private final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
  private final ArrayList<ParentNode> children = new ArrayList<ParentNode>();

  public ParentNode(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getAttribute(String attribute) {
    return attributes.get(attribute);
  }

  public void setAttribute(String attribute, String value) {
    attributes.put(attribute, value);
  }

  public List<ParentNode> getChildren() {
    return children;
  }

  /**
   * The first child of the given qualified name, or null.
   */
  public ParentNode getChild(String childName) {
    for (ParentNode child : children) {
      if (child.name.equals(childName)) {
        return child;
      }
    }
    return null;
  }

  void addChild(ParentNode child) {
    children.add(child);
  }

  public String toXml() {
    StringBuilder out = new StringBuilder();
    appendXml(out);
    return out.toString();
  }

  private void appendXml(StringBuilder out) {
    out.append('<').append(name);
    for (Map.Entry<String, String> e : attributes.entrySet()) {
      out.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
    }
    // Text set to an empty string still counts, giving an open and a close tag with nothing
    // between them.
    if (children.isEmpty() && text == null) {
      out.append("/>");
      return;
    }
    out.append('>');
    if (text != null) {
      out.append(escape(text));
    }
    for (ParentNode child : children) {
      child.appendXml(out);
    }
    out.append("</").append(name).append('>');
  }

  private static String escape(String text) {
    // The ampersand is replaced first so the entities added after it are not escaped again; for
    // example a<b becomes a&lt;b.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private String text;

  /**
   * Sets the element's text content, written before its children.
   */
  public void setText(String text) {
    this.text = text;
  }
}
