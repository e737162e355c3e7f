package belsarix.ofdservice.qrcode;

import com.google.zxing.LuminanceSource;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;

import java.awt.image.BufferedImage;

/**
 * A zxing LuminanceSource over a BufferedImage. zxing's BufferedImageLuminanceSource is final, so
 * this hands every read on to one instead of extending it.
 */
public class ImageLuminanceSource extends LuminanceSource {
    private final BufferedImageLuminanceSource source;

    public ImageLuminanceSource(BufferedImage image) {
        super(image.getWidth(), image.getHeight());
        source = new BufferedImageLuminanceSource(image);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
