package belsarix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the parts of an OFD package straight into a zip file, one entry per part name.
 */
public final class ZipPackageWriter {

  private final ZipOutputStream zip;

  public ZipPackageWriter(File target) throws IOException {
    zip = new ZipOutputStream(new FileOutputStream(target));
  }

  public void write(String partName, byte[] content) {
    try {
      zip.putNextEntry(new ZipEntry(partName));
      zip.write(content);
      zip.closeEntry();
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  public void close() {
    try {
      zip.close();
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
}
