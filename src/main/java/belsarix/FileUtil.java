package belsarix;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

/**
 * Number, colour, digest and file helpers shared by the builder and the tools.
 */
public final class FileUtil {

  private FileUtil() {
  }

  /**
   * Up to three decimals with no trailing zeros, so 10 × mmPerPoint gives "3.528" and 2.5 gives
   * "2.5".
   */
  public static String formatNumber(float value) {
    return new BigDecimal(Float.toString(value)).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
  }

  /**
   * The red, green and blue parts of a packed ARGB int as "r g b"; alpha is dropped.
   */
  public static String formatColor(int argb) {
    return ((argb >> 16) & 0xFF) + " " + ((argb >> 8) & 0xFF) + " " + (argb & 0xFF);
  }

  public static String newDocId() {
    return UUID.randomUUID().toString().replace("-", "");
  }

  public static byte[] readBytes(InputStream in) throws IOException {
    return in.readAllBytes();
  }

  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null)
        closeable.close();
    } catch (IOException ex) {
    }
  }

  /**
   * MD5 of the bytes in hex, used as a key to find identical images.
   */
  public static String digest(byte[] data) {
    StringBuilder hex = new StringBuilder();
    for (byte b : hash("MD5", data))
      hex.append(String.format("%02x", b));
    return hex.toString();
  }

  /**
   * SHA-256 of the bytes in Base64, the CheckValue of a signature reference whose CheckMethod is
   * SHA-256.
   */
  public static String checksum(byte[] data) {
    return Base64.getEncoder().encodeToString(hash("SHA-256", data));
  }

  private static byte[] hash(String algorithm, byte[] data) {
    try {
      return MessageDigest.getInstance(algorithm).digest(data);
    } catch (NoSuchAlgorithmException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Writes the text as UTF-8, creating missing parent folders.
   */
  public static void writeFile(File file, String content) throws IOException {
    mkdirs(file.getAbsoluteFile().getParentFile());
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * The extension with its dot, so "a/font_1.otf" gives ".otf"; a name without one gives "".
   */
  public static String getExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot > fileName.lastIndexOf('/') ? fileName.substring(dot) : "";
  }

  public static void deleteDirectory(File dir) {
    File[] children = dir.listFiles();
    if (children != null) {
      for (File child : children)
        deleteDirectory(child);
    }
    dir.delete();
  }

  public static void mkdirs(File dir) {
    if (dir != null && !dir.isDirectory())
      dir.mkdirs();
  }
}
