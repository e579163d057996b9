/*
 * Maps each attribute key the writers set to the XML attribute name it is written under. The keys
 * fall into colour-map slots (CLRMAP), non-visual shape properties (CNVPR, CNVSPPR) and shape
 * locks (SPLOCKS), and each constant carries its name through the constructor.
 */
package unnamed;

/**
 * The attributes the writers set, with their XML names.
 */
public enum PropertyKey {
  PR_P2006_CLRMAP_BG1("bg1"),
  PR_P2006_CLRMAP_TX1("tx1"),
  PR_P2006_CLRMAP_BG2("bg2"),
  PR_P2006_CLRMAP_TX2("tx2"),
  PR_P2006_CLRMAP_ACCENT1("accent1"),
  PR_P2006_CLRMAP_ACCENT2("accent2"),
  PR_P2006_CLRMAP_ACCENT3("accent3"),
  PR_P2006_CLRMAP_ACCENT4("accent4"),
  PR_P2006_CLRMAP_ACCENT5("accent5"),
  PR_P2006_CLRMAP_ACCENT6("accent6"),
  PR_P2006_CLRMAP_HLINK("hlink"),
  PR_P2006_CLRMAP_FOLHLINK("folHlink"),
  PR_P2006_CNVPR_ID("id"),
  PR_P2006_CNVPR_NAME("name"),
  PR_P2006_CNVPR_HIDDEN("hidden"),
  PR_P2006_CNVSPPR_TXBOX("txBox"),
  PR_A2006_SPLOCKS_NOCHANGEARROWHEADS("noChangeArrowheads"),
  PR_A2006_SPLOCKS_NOROT("noRot"),
  PR_A2006_SPLOCKS_NOGRP("noGrp"),
  PR_A2006_SPLOCKS_NOCHANGEASPECT("noChangeAspect");

  /**
   * The attribute's local name exactly as written, case kept, so folHlink stays mixed-case.
   */
  final String attribute;

  PropertyKey(String attribute) {
    this.attribute = attribute;
  }
}
