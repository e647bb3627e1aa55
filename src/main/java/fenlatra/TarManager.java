/*
 * Moves byte arrays between memory, tar and zip archives, and disk using Apache Commons Compress.
 * The extract methods walk an archive entry by entry, copying each entry's bytes out of the shared
 * input stream before asking for the next one. They then either collect those bytes in a
 * name-keyed map or write them under a fresh directory. tarFile builds an archive from a map by
 * passing one output stream to addFile for each entry, while the disk writers create a home
 * directory and a child directory before writing. I/O failures are logged and turned into an empty
 * Optional rather than thrown.
 */
package fenlatra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.mutable.Mutable;
import org.apache.commons.lang3.mutable.MutableObject;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TarManager {


    private static final Logger log = LogManager.getLogger(TarManager.class);

    /**
     * Returns the work directory holding the extracted tree, or empty if any directory creation,
     * read or write fails.
     */
    public static Optional<Path> unTarAnWrite(String home, byte[] fadTar){

        String randomAlphabetic = RandomStringUtils.randomAlphabetic(16);
        // home is joined to the 16 random letters by plain string concatenation, so it needs a
        // trailing separator for the work directory to sit inside it: "/data/" gives
        // "/data/AbcD…", but "/data" gives the sibling "/dataAbcD…".
        Path workDir = Paths.get(home.concat(randomAlphabetic));
        Path homePath = Paths.get(home);
        try {
            // createDirectory makes only the last path element, so a missing parent of home raises
            // an IOException and the method returns empty.
            if(!Files.exists(homePath))
                Files.createDirectory(homePath);
            if(!Files.exists(workDir))
                Files.createDirectory(workDir);
            InputStream is = new ByteArrayInputStream(fadTar);
            DataInputStream dataInputStream = new DataInputStream(is);
            TarArchiveInputStream in = new TarArchiveInputStream(dataInputStream);

            TarArchiveEntry entry = in.getNextTarEntry();
            while (entry != null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(output);
                // Copying from the archive stream stops at the end of the current entry, so the
                // whole entry is in memory before its name is checked; directory entries yield no
                // bytes.
                org.apache.commons.compress.utils.IOUtils.copy(in, dataOutputStream);
                Path attPath = Paths.get(workDir.toFile().getAbsolutePath()
                        .concat("/").concat(entry.getName()));
                // entries whose names point outside the working directory are skipped
                if (attPath.normalize().startsWith(workDir.toAbsolutePath().normalize())) {
                    // Folder entries and the parents of file entries are created as folders.
                    Files.createDirectories(entry.isDirectory() ? attPath : attPath.getParent());
                    if (!entry.isDirectory())
                        Files.write(attPath, output.toByteArray());
                }
                dataOutputStream.close();
                entry = in.getNextTarEntry();
            }
            in.close();
            dataInputStream.close();
            is.close();
            // The directory is returned even when some entries were skipped by the path check
            // above.
            return Optional.of(workDir);
        }catch (final IOException e){
            log.throwing(e);
            return Optional.empty();
        }

    }

    /**
     * Stores the bytes unparsed as a file named video in a newly named work directory, and returns
     * that file's path rather than the directory.
     */
    public static Optional<Path> writeOnDisk(String home, byte[] fadTar){

        String randomAlphabetic = RandomStringUtils.randomAlphabetic(16);
        Path workDir = Paths.get(home.concat(randomAlphabetic));
        Path homePath = Paths.get(home);
        try {
            if(!Files.exists(homePath))
                Files.createDirectory(homePath);
            if(!Files.exists(workDir))
                Files.createDirectory(workDir);

            Path attPath = Paths.get(workDir.toFile().getAbsolutePath()
                    .concat("/").concat("video"));
            Files.write(attPath, fadTar);
            return Optional.of(attPath);
        }catch (final IOException e){
            log.throwing(e);
            return Optional.empty();
        }

    }

    /**
     * Works like the other writeOnDisk but with the directory suffix supplied by the caller.
     * Repeating a suffix reuses the directory, and Files.write truncates and replaces the existing
     * video file.
     */
    public static Optional<Path> writeOnDisk(String home, String randomAlphabetic, byte[] fadTar){

        Path workDir = Paths.get(home.concat(randomAlphabetic));
        Path homePath = Paths.get(home);
        try {
            if(!Files.exists(homePath))
                Files.createDirectory(homePath);
            if(!Files.exists(workDir))
                Files.createDirectory(workDir);

            Path attPath = Paths.get(workDir.toFile().getAbsolutePath()
                    .concat("/").concat("video"));
            Files.write(attPath, fadTar);
            return Optional.of(attPath);
        }catch (final IOException e){
            log.throwing(e);
            return Optional.empty();
        }

    }

    /**
     * Maps each entry name to its bytes without touching disk. A repeated name keeps the last
     * entry's bytes, and directory entries map to empty arrays.
     */
    public static Optional<Map<String, byte[]>> unTarFile(byte[] fadTar){

        try {
            Map<String, byte[]> entries = new HashMap<>();
            InputStream is = new ByteArrayInputStream(fadTar);
            DataInputStream dataInputStream = new DataInputStream(is);
            TarArchiveInputStream in = new TarArchiveInputStream(dataInputStream);

            TarArchiveEntry entry = in.getNextTarEntry();
            while (entry != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                DataOutputStream dataOutputStream = new DataOutputStream(baos);
                org.apache.commons.compress.utils.IOUtils.copy(in, dataOutputStream);
                entries.put(entry.getName(), baos.toByteArray());
                entry = in.getNextTarEntry();
            }
            in.close();
            dataInputStream.close();
            is.close();
            return Optional.of(entries);
        }catch (final IOException e){
            log.throwing(e);
            return Optional.empty();
        }

    }

    /**
     * Returns the archive bytes only when every map entry was added; entries appear in the archive
     * in the map's iteration order.
     */
    public static Optional<byte[]> tarFile(final String idContractRequisition, final Map<String, byte[]> files)  {

        try {
            // Stays true only while every addFile call succeeds.
            Mutable<Boolean> added = new MutableObject<>();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(baos);
            TarArchiveOutputStream aos = new TarArchiveOutputStream(dataOutputStream);
            // addFile is called before the previous flag is checked, so every entry is still
            // attempted after a failure. For example, if the first entry fails the flag is false;
            // if the second then succeeds, true && !FALSE.equals(false) keeps it false. The flag
            // starts null, so an empty map also ends in empty.
            files.forEach((entryName, bytes) -> added.setValue(addFile(idContractRequisition, entryName, bytes, aos) && !Boolean.FALSE.equals(added.getValue())));
            aos.finish();
            aos.close();
            dataOutputStream.close();
            baos.close();
            return Boolean.TRUE.equals(added.getValue()) ? Optional.ofNullable(baos.toByteArray()) : Optional.empty();
        }catch (final IOException e){
            log.throwing(e);
            return Optional.empty();
        }

    }

    /**
     * Writes one entry into the shared stream and reports success as a boolean instead of
     * throwing.
     */
    private static boolean addFile(String idContractRequisition, String entryName, byte[] content, TarArchiveOutputStream aos) {
        Path temp = null;
        try {
            InputStream fileToAdd = new ByteArrayInputStream(content);
            DataInputStream dataInputStream = new DataInputStream(fileToAdd);
            // The bytes pass through a temp file so that the File-based TarArchiveEntry
            // constructor reads the entry size from it. That header size must match the byte count
            // copied afterwards from memory. The finally block removes the temp file whether or
            // not writing succeeded.
            temp = Files.createTempFile(idContractRequisition, ".pdf");
            Files.copy(new ByteArrayInputStream(content), temp, StandardCopyOption.REPLACE_EXISTING);
            TarArchiveEntry archiveEntry = new TarArchiveEntry(temp.toFile(), entryName);
            // GNU long-name mode lets names longer than the 100-character tar name field be
            // written instead of raising an error.
            aos.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
            aos.putArchiveEntry(archiveEntry);
            org.apache.commons.compress.utils.IOUtils.copy(dataInputStream, aos);
            aos.closeArchiveEntry();
            dataInputStream.close();
            fileToAdd.close();

            return true;
        }catch (final IOException e){
            log.throwing(e);
            return false;
        }finally {
            deleteIfExists(temp);
        }
    }

    /**
     * Accepts null and logs I/O errors rather than throwing them, which lets it run inside a
     * finally block.
     */
    public static void deleteIfExists(Path temp) {
        try {
            if(Objects.nonNull(temp))
                Files.deleteIfExists(temp);
        }catch (final IOException io){
            log.throwing(io);
        }
    }

    /**
     * Zip counterpart of unTarFile: entries are read in stream order, and a repeated name keeps
     * the last entry's bytes.
     */
    public static Optional<Map<String, byte[]>> unZip(final byte[] zipFile) {
        try {
            Map<String, byte[]> entries = new HashMap<>();
            InputStream is = new ByteArrayInputStream(zipFile);
            DataInputStream dataInputStream = new DataInputStream(is);
            ZipArchiveInputStream in = new ZipArchiveInputStream(dataInputStream);

            ZipArchiveEntry entry = in.getNextZipEntry();
            while (entry != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(baos);
                org.apache.commons.compress.utils.IOUtils.copy(in, dataOutputStream);
                dataOutputStream.close();
                entries.put(entry.getName(), baos.toByteArray());
                entry = in.getNextZipEntry();
            }
            in.close();
            dataInputStream.close();
            is.close();
            return Optional.of(entries);
        }catch (final IOException e){
            log.throwing(e);
            return Optional.empty();
        }
    }
}
