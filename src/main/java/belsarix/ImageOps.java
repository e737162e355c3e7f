package belsarix;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Image transforms for the builder.
 */
public final class ImageOps {

  private ImageOps() {
  }

  /**
   * Scales by sx and sy; a negative factor mirrors the image on that axis, so sy = -1 flips it
   * vertically.
   */
  public static BufferedImage scale(BufferedImage image, double sx, double sy) {
    int width = (int) Math.round(image.getWidth() * Math.abs(sx));
    int height = (int) Math.round(image.getHeight() * Math.abs(sy));
    int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
    BufferedImage result = new BufferedImage(width, height, type);
    AffineTransform at = new AffineTransform();
    at.translate(sx < 0 ? width : 0, sy < 0 ? height : 0);
    at.scale(sx, sy);
    Graphics2D g = result.createGraphics();
    g.drawImage(image, at, null);
    g.dispose();
    return result;
  }
}
