package belsarix;

/**
 * Conversion factors between PDF points (1/72 inch) and OFD millimetres. mmPerPoint is assignable
 * because OfdBuilder.drawPage saves and restores it around a page.
 */
public final class PageUnits {

  public static float mmPerPoint = 25.4f / 72;

  public static float pointsPerMm = 72 / 25.4f;

  private PageUnits() {
  }
}
