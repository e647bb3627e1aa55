/*
 * Tests TarManager's tar, untar, unzip and disk helpers against a JUnit temp folder. Packing and
 * then unpacking must give back the same names and bytes, and an empty map packs to an empty
 * result. unTarAnWrite must write entries into a new folder under the given home and skip any
 * entry whose name climbs out of it. writeOnDisk stores bytes in a file named video, either in a
 * generated folder or in a named one.
 */
package fenlatra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TarManagerTest {
  @TempDir
  Path dir;

  /**
   * Expects names and texts in alternating order, so the argument count must be even.
   */
  static Map<String, byte[]> files(String... namesAndTexts) {
    Map<String, byte[]> files = new HashMap<>();
    for (int i = 0; i < namesAndTexts.length; i += 2) {
      files.put(namesAndTexts[i], namesAndTexts[i + 1].getBytes());
    }
    return files;
  }

  @Test
  void tarThenUntarGivesTheSameFiles() {
    Map<String, byte[]> files = files("a.txt", "one", "b.xml", "<two/>");
    Map<String, byte[]> untarred = TarManager.unTarFile(TarManager.tarFile("R1", files).get()).get();
    assertEquals(files.keySet(), untarred.keySet());
    files.forEach((name, bytes) -> assertArrayEquals(bytes, untarred.get(name)));
    // An empty map gives an empty Optional rather than an empty tar.
    assertFalse(TarManager.tarFile("R1", new HashMap<>()).isPresent());
  }

  @Test
  void unTarAnWriteSkipsEntriesOutsideItsFolder() throws Exception {
    // Home is passed as a string ending in a slash, as in writeOnDiskAndDelete.
    String home = dir.resolve("home") + "/";
    // The entry ../x would resolve to home/x, and the assertions below check that it was not
    // written there.
    Path folder = TarManager.unTarAnWrite(home, TarManager.tarFile("R1", files("a.txt", "one", "../x", "out")).get()).get();
    // The result is a new child folder of home, not home itself.
    assertEquals(dir.resolve("home"), folder.getParent());
    assertEquals("one", new String(Files.readAllBytes(folder.resolve("a.txt"))));
    assertFalse(Files.exists(dir.resolve("home/x")));

    // An entry named "sub/" comes before sub/b.txt, and the file ends up inside sub.
    folder = TarManager.unTarAnWrite(home, TarManager.tarFile("R1", files("sub/", "", "sub/b.txt", "two")).get()).get();
    assertEquals("two", new String(Files.readAllBytes(folder.resolve("sub/b.txt"))));
  }

  @Test
  void writeOnDiskAndDelete() throws Exception {
    String home = dir + "/";
    // With no name, the file goes into a generated folder one level under home; with a name, it
    // goes to home/named/video.
    Path video = TarManager.writeOnDisk(home, "bytes".getBytes()).get();
    Path named = TarManager.writeOnDisk(home, "named", "bytes".getBytes()).get();
    assertEquals(dir.resolve("named/video"), named);
    assertEquals(dir, video.getParent().getParent());
    assertEquals("video", video.getFileName().toString());
    assertEquals("bytes", new String(Files.readAllBytes(video)));
    assertEquals("bytes", new String(Files.readAllBytes(named)));
    TarManager.deleteIfExists(video);
    // A null path is accepted without an exception.
    TarManager.deleteIfExists(null);
    assertFalse(Files.exists(video));
  }

  @Test
  void unZipGivesEachEntry() throws Exception {
    ByteArrayOutputStream zip = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(zip)) {
      // putNextEntry closes the previous entry, and closing the stream finishes the last one, so
      // no closeEntry call is needed.
      out.putNextEntry(new ZipEntry("a.txt"));
      out.write("one".getBytes());
      out.putNextEntry(new ZipEntry("b.txt"));
      out.write("two".getBytes());
    }
    Map<String, byte[]> entries = TarManager.unZip(zip.toByteArray()).get();
    assertEquals(2, entries.size());
    assertEquals("one", new String(entries.get("a.txt")));
    assertEquals("two", new String(entries.get("b.txt")));
  }
}
