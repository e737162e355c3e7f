package belsarix;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Drawing helpers. writeQrCode writes a QR code image with zxing.
 */
public class PdfDrawingUtils {

  /**
   * Writes a PNG QR code of content to imagePath, creating missing folders. A non-null logoPath
   * is drawn in the centre, scaled to a fifth of the code's width when compressLogo is set.
   */
  public static void writeQrCode(String content, String logoPath, String imagePath, boolean compressLogo)
      throws Exception {
    Map<EncodeHintType, Object> hints = new HashMap<>();
    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
    BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300, hints);
    BufferedImage code = MatrixToImageWriter.toBufferedImage(matrix);
    // Drawn on an RGB image so a coloured logo keeps its colours.
    BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.drawImage(code, 0, 0, null);
    if (logoPath != null) {
      Image logo = ImageIO.read(new File(logoPath));
      int w = logo.getWidth(null);
      int h = logo.getHeight(null);
      if (compressLogo) {
        h = h * (image.getWidth() / 5) / w;
        w = image.getWidth() / 5;
      }
      g.drawImage(logo, (image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h, null);
    }
    g.dispose();
    File file = new File(imagePath);
    file.getAbsoluteFile().getParentFile().mkdirs();
    ImageIO.write(image, "png", file);
  }
}
