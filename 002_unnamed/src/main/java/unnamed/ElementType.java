package unnamed;

/**
 * The slide XML elements the writers make, with their qualified names.
 */
public enum ElementType {
  P2006_CLRMAP("p:clrMap"),
  P2006_CNVPR("p:cNvPr"),
  P2006_CNVSPPR("p:cNvSpPr"),
  P2006_CNVPICPR("p:cNvPicPr"),
  P2006_CNVGRAPHICFRAMEPR("p:cNvGraphicFramePr"),
  P2006_CNVGRPSPPR("p:cNvGrpSpPr"),
  P2006_CNVCXNSPPR("p:cNvCxnSpPr"),
  A2006_SPLOCKS("a:spLocks"),
  A2006_PICLOCKS("a:picLocks"),
  A2006_GRAPHICFRAMELOCKS("a:graphicFrameLocks"),
  A2006_GRPSPLOCKS("a:grpSpLocks");

  final String tag;

  ElementType(String tag) {
    this.tag = tag;
  }
}
