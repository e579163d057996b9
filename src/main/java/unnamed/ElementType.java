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
  A2006_GRPSPLOCKS("a:grpSpLocks"),
  P2006_SP("p:sp"),
  P2006_PIECE("p:piece"),
  A2006_TC("a:tc"),
  A2006_P("a:p"),
  A2006_R("a:r"),
  A2006_BR("a:br"),
  A2006_T("a:t"),
  A2006_PPR("a:pPr"),
  A2006_TR("a:tr"),
  A2006_TXBODY("a:txBody"),
  P2006_TXBODY("p:txBody"),
  P2006_NVSPPR("p:nvSpPr"),
  P2006_SPTREE("p:spTree"),
  P2006_GRPSPPR("p:grpSpPr"),
  P2006_GRAPHICFRAME("p:graphicFrame"),
  C2006_CHART("c:chart"),
  /** The end of an element, closing it in a node sequence. */
  ENDNODE("");

  final String tag;

  ElementType(String tag) {
    this.tag = tag;
  }
}
