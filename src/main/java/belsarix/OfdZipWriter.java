package belsarix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a work folder into an .ofd package, entry names relative to the folder. The folder is
 * deleted afterwards when deleteDir is set.
 */
public final class OfdZipWriter {

  public OfdZipWriter(File dir, File target, boolean deleteDir) throws IOException {
    Path root = dir.toPath();
    List<Path> files;
    try (Stream<Path> walk = Files.walk(root)) {
      files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
    }
    FileUtil.mkdirs(target.getAbsoluteFile().getParentFile());
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
      for (Path file : files) {
        zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
        Files.copy(file, zip);
        zip.closeEntry();
      }
    }
    if (deleteDir)
      FileUtil.deleteDirectory(dir);
  }
}
