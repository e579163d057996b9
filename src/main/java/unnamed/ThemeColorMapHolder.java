package unnamed;

/**
 * A part whose colours are mapped onto its theme; its p:clrMap is written.
 */
public class ThemeColorMapHolder implements ColorMapOwner {
  private final ColorMap colorMap;

  public ThemeColorMapHolder(ColorMap colorMap) {
    this.colorMap = colorMap;
  }

  public ColorMap getColorMap() {
    return colorMap;
  }
}
