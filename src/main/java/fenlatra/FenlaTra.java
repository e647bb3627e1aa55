/*
 * Validates an encrypted .fad package. processFile decrypts it with CryptManager, writes the
 * result as a tar into an output folder and extracts it. It then checks the required root files
 * and hands every entry to verifyFile. verifyFile dispatches by file name: the inner "fad one" tar
 * is extracted and checked the same way, and XML files are checked against XSDs and against each
 * other. All steps record problems in the shared errors list instead of throwing, and processFile
 * returns true only when that list is empty. The instance fields carry values between steps, so
 * data.xml must be parsed before m1 files can be cross-checked.
 */
package fenlatra;

import fenlatra.dto.ContractDataDto;
import fenlatra.dto.ControlDto;
import fenlatra.dto.ControlFile;
import fenlatra.dto.IntermediateSignerDto;
import fenlatra.dto.SignatureDeviceDto;
import fenlatra.dto.SignerDto;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.file.PathUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Strings;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Holds per-run state. A single instance accumulates errors and parsed values while processing a
 * package.
 */
public class FenlaTra {
    private static final Logger log = LogManager.getLogger(FenlaTra.class);
    /**
     * Matches a whole file name that ends in a timestamp with an underscore between hour and
     * minute. Tar entry colons become underscores during extraction, so an entry name ending in
     * HH:mm matches after extraction.
     */
    private static final String fadOneFileNamePattern = ".*\\d{4}-\\d{2}-\\d{2} \\d{2}_\\d{2}$";
    /**
     * Same timestamp without anchors, used with find and replaceAll to split the fad one name into
     * its prefix and its timestamp.
     */
    private static final String fadOneFileNameReplacePattern = "\\d{4}-\\d{2}-\\d{2} \\d{2}_\\d{2}";

    /**
     * One or two digits followed by _m1.xml; it must match the whole file name.
     */
    private static final String m1FileNamePattern = "\\d{1,2}_m1.xml";
    private static final String signatureFileNamePattern = "signature_\\d{1,2}.xml";

    public static final String fadFileExtension = ".fad";
    public static final String pdfFileExtension = ".pdf";
    private static final String hashFileName = "hash.txt";
    private static final String constancyFileName = "constancy.con";
    private static final String certFileName = "cert";
    private static final String passFileName = "pass";
    private static final String keyFileName = "key";

    private static final String controlFileName = "control.xml";
    private static final String dataFileName = "data.xml";
    private static final String commonsXsdFileName = "commons.xsd";
    private static final String controlXsdFileName = "control.xsd";
    private static final String dataXsdFileName = "data.xsd";
    private static final String m1XsdFileName = "m1.xsd";
    private static final String signatureXsdFileName = "signature.xsd";

    /**
     * Key is the name reported when the file is missing; value is the regex matched against the
     * whole name of each root entry.
     */
    private static final Map<String, String> requiredRootFadFiles = new HashMap<String, String>() {{
        put(hashFileName, hashFileName);
        put(constancyFileName, constancyFileName);
        put("fad one", fadOneFileNamePattern);
    }};

    /**
     * The inner tar must contain these names exactly; they are verified before the other inner
     * entries.
     */
    private static final Map<String, String> requiredFadOneFiles = new HashMap<String, String>() {{
        put(certFileName, certFileName);
        put(passFileName, passFileName);
        put(keyFileName, keyFileName);
        put(controlFileName, controlFileName);
        put(dataFileName, dataFileName);
    }};

    /**
     * Required exact content of the cert, pass and key files, which must also be exactly 10 bytes
     * long.
     */
    private static final String dummyText = "0123456789";

    /**
     * Prefix of the fad one file name, taken before the timestamp; validateDataFile compares it
     * with data.xml.
     */
    private String idRequisitionClient = null;
    /**
     * Timestamp from the fad one file name with the underscore turned back into a colon.
     */
    private String dateSent = null;
    /**
     * Contents of hash.txt. fileHash is the SHA-256 hex of the fad one file; whichever of the two
     * is set second triggers the comparison.
     */
    private String hash = null;
    private String fileHash = null;

    /**
     * Parsed control.xml and data.xml; each stays null if its file failed to unmarshal, which
     * skips the cross-checks that need it.
     */
    private ControlDto control;
    private ContractDataDto data;

    /**
     * Every validation step appends here. processFile succeeds only if it is empty, and nothing in
     * the class clears it.
     */
    public List<String> errors = new ArrayList<>();

    /**
     * Returns false without validating when the file is missing, lacks the .fad extension, cannot
     * be decrypted or the user declines overwriting. Otherwise it returns whether any errors were
     * recorded. output may be null, which selects a folder named after the file plus _validation
     * beside the input.
     */
    public boolean processFile(
            String file, String key, String vector, String output, Boolean forceExtraction
    ) throws IOException {
        Path filePath = Paths.get(file);
        if (!Files.exists(filePath)) {
            System.out.println("File " + file + " does not exists");
            return false;
        }
        Path parentPath = filePath.getParent();
        Path outputPath = null;
        String fileName = filePath.getFileName().toString();
        // With no dot the separator is 0, so the whole name counts as the extension and the check
        // below rejects it. For pkg.fad it is 3, giving pkg and .fad.
        int extensionSeparator = Math.max(0, fileName.lastIndexOf("."));
        String fileNameWithoutExtension = fileName.substring(0, extensionSeparator);
        String fileExtension =  fileName.substring(extensionSeparator);
        if (!fileExtension.equals(fadFileExtension)) {
            System.out.println("Only .fad files are allowed");
            return false;
        }

        if (Objects.nonNull(output)) {
            outputPath = Paths.get(output);
        }

        if (Objects.isNull(outputPath)) {
            if (Objects.nonNull(parentPath)) {
                outputPath = parentPath.resolve(fileNameWithoutExtension + "_validation");
            } else {
                outputPath = Paths.get(".").resolve(fileNameWithoutExtension + "_validation");
            }
        }

        // Asks before deleting a non-empty output folder. End of input reads as n and aborts; any
        // other answer repeats the prompt.
        if (!forceExtraction && Files.exists(outputPath) && !PathUtils.isEmptyDirectory(outputPath)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
            String response = "";
            while (!response.equalsIgnoreCase("y") && !response.equalsIgnoreCase("n")) {
                System.out.print("Folder " + outputPath + " already exists. Delete any way? [Y/N]");
                response = Objects.toString(reader.readLine(), "n");

                if (response.equalsIgnoreCase("y")) {
                    FileUtils.forceDelete(outputPath.toFile());
                } else if (response.equalsIgnoreCase("n")) {
                    System.out.println("Aborted!!!");
                    return false;
                } else {
                    System.out.println("Invalid response");
                }
            }
        }

        Files.createDirectories(outputPath);

        byte[] bytes = Files.readAllBytes(filePath);
        // The key and vector are passed through unchanged; an empty Optional means decryption
        // failed.
        Optional<byte[]> decryptedData = CryptManager.decrypt(bytes, key, vector);

        Path tarPath = outputPath.resolve(fileNameWithoutExtension + ".tar");

        if (decryptedData.isPresent()) {
            Files.write(tarPath, decryptedData.get());
            // Produces <name>_extracted beside <name>.tar inside the output folder.
            Path tarOutputPath = extractTar(tarPath);

            // Verifies hash.txt, constancy.con and the fad one file through verifyFile. Because
            // the map is a HashMap, their order is not fixed, which is why the hash comparison
            // works from either side.
            checkRequiredFilesExists(tarOutputPath, requiredRootFadFiles);

            // The listing is taken after the fad one file was extracted, so it also contains the
            // fad one _extracted folder. verifyFadFilesByPattern ignores that folder as a
            // directory.
            try (Stream<Path> items = Files.list(tarOutputPath)) {
                items
                        .filter(item -> {
                            Pattern pattern = Pattern.compile(fadOneFileNamePattern);
                            Matcher matcher = pattern.matcher(item.getFileName().toString());

                            if (!matcher.matches()) {
                                // Skips only names already handled as required files; everything
                                // else goes through verifyFile.
                                return !requiredRootFadFiles.containsKey(item.getFileName().toString());
                            }

                            return false;
                        })
                        .forEach(this::verifyFile);
            }

            if (errors.size() == 0) {
                return true;
            } else {
                return false;
            }
        }

        System.out.println("File " + file + " couldn't be decrypted");
        return false;
    }

    /**
     * Records a missing-file error for each pattern with no match and runs verifyFile on one
     * matching entry. If several entries match, findAny picks one of them.
     */
    private void checkRequiredFilesExists(Path path, Map<String, String> requiredFiles) throws IOException {
        List<Path> files;
        try (Stream<Path> list = Files.list(path)) {
            files = list.collect(Collectors.toList());
        }

        requiredFiles.entrySet().forEach(requiredFile -> {
            Pattern pattern = Pattern.compile(requiredFile.getValue());
            Optional<Path> filePathOpt = files.stream().filter(file -> {
                return pattern.matcher(file.getFileName().toString()).matches();
            }).findAny();

            if (filePathOpt.isPresent()) {
                verifyFile(filePathOpt.get());
            } else {
                errors.add("Required file " + requiredFile.getKey() + " does not exists");
            }
        });
    }

    /**
     * Dispatches on the exact file name. Any exception is turned into an error entry, so one bad
     * file does not stop verification of the rest.
     */
    private void verifyFile(Path file) {
        try {
            String fileName = file.getFileName().toString();

            switch (fileName) {
                case hashFileName:
                    // 64 bytes is the length of a SHA-256 digest in hex. A trailing newline makes
                    // the file 65 bytes and fails this check.
                    validateFile(file, 64);
                    hash = new String(Files.readAllBytes(file));

                    if (Objects.nonNull(fileHash) && !hash.equals(fileHash)) {
                        errors.add("Hash in file " + hashFileName + " does not matches with content data hash");
                    }
                    break;
                case constancyFileName:
                    validateFile(file);
                    break;
                case certFileName:
                case passFileName:
                case keyFileName:
                    validateFile(file, 10, dummyText);
                    break;
                // Schema failure is recorded but does not stop unmarshalling. The cross-check
                // below only acts once both control and data are set, whichever file came second.
                case controlFileName:
                    validateFile(file);
                    compareXMLWithXSD(file, controlXsdFileName);
                    validateControlFile(file);
                    validateControlAndDataFiles();
                    break;
                case dataFileName:
                    validateFile(file);
                    compareXMLWithXSD(file, dataXsdFileName);
                    validateDataFile(file);
                    validateControlAndDataFiles();
                    break;
                // Fad one tar, m1 and signature files, plus any unmatched file. Unmatched files,
                // such as the contract PDF, get no checks here.
                default:
                    verifyFadFilesByPattern(file);
            }
        } catch (Exception e) {
            // The exception's toString is appended after the dot, giving its class and message.
            errors.add("Error while verifying file " + file.getFileName() + "." + e);
        }
    }

    private void verifyFadFilesByPattern(Path file) throws IOException {
        // Skips directories, including the _extracted folders whose names still contain the
        // timestamp and would otherwise match below.
        if (Files.isDirectory(file)) {
            return;
        }

        String fileName = file.getFileName().toString();

        Pattern fadOnePattern = Pattern.compile(fadOneFileNameReplacePattern);
        Pattern m1Pattern = Pattern.compile(m1FileNamePattern);
        Pattern signaturePattern = Pattern.compile(signatureFileNamePattern);

        Matcher fadOneMatcher = fadOnePattern.matcher(fileName);
        Matcher m1Matcher = m1Pattern.matcher(fileName);
        Matcher signatureMatcher = signaturePattern.matcher(fileName);

        // Uses find, so the timestamp may sit anywhere in the name. Only fad one files reach here,
        // because the root filter and the required-file map handle the other timestamped names.
        if (fadOneMatcher.find()) {
            fileHash = calculateHash(file);

            if (Objects.nonNull(hash) && !hash.equals(fileHash)) {
                errors.add("Hash in file hash.txt does not matches with content data hash");
            }

            // For a name made of prefix ABC followed by the timestamp, dateSent is the timestamp
            // with a colon and idRequisitionClient is ABC.
            dateSent = fadOneMatcher.group().replace("_", ":");
            idRequisitionClient = fadOneMatcher.replaceAll("");

            // Extracts the inner tar beside itself. If the name has no dot, the whole name plus
            // _extracted is used.
            Path fadOneOutput = extractTar(file);

            // Runs before the remaining entries, so data is parsed before any m1 file needs it.
            checkRequiredFilesExists(fadOneOutput, requiredFadOneFiles);

            try (Stream<Path> items = Files.list(fadOneOutput)) {
                items
                        .filter(item -> {
                            return !requiredFadOneFiles.containsKey(item.getFileName().toString());
                        })
                        .forEach(this::verifyFile);
            }
        } else if (m1Matcher.matches()) {
            compareXMLWithXSD(file, m1XsdFileName);
            validateM1File(file);
        } else if (signatureMatcher.matches()) {
            compareXMLWithXSD(file, signatureXsdFileName);
            validateSignatureFile(file);
        }
    }

    private void validateFile(Path filePath) throws IOException {
        validateFile(filePath, null, null);
    }

    private void validateFile(Path filePath, Integer requiredLength) throws IOException {
        validateFile(filePath, requiredLength, null);
    }

    /**
     * All three checks run independently, so one file can produce several errors. A null length or
     * content skips that check.
     */
    private void validateFile(Path filePath, Integer requiredLength, String requiredContent) throws IOException {
        File file = filePath.toFile();

        if (Objects.nonNull(requiredLength) && file.length() != requiredLength) {
            errors.add("File " + file.getName() + " size does not matches");
        }
        // File.length is 0 for a missing file, so a missing file is reported as empty.
        if (file.length() <= 0) {
            errors.add("File " + file.getName() + " is empty");
        }

        if (Objects.nonNull(requiredContent)) {
            String fileContents = new String(Files.readAllBytes(filePath));
            if (!fileContents.equals(requiredContent)) {
                errors.add("File " + file.getName() + " content is invalid");
            }
        }
    }

    /**
     * Reads the file into memory and unmarshals it through a StAX reader. Failures are recorded in
     * errors and yield an empty Optional, which callers treat as "skip further checks".
     */
    private <T> Optional<T> xmlToObject(Path filePath, Class<T> jaxbClass) throws IOException {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(jaxbClass);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

            byte[] content = Files.readAllBytes(filePath);

            ByteArrayInputStream inputStream = new ByteArrayInputStream(content);

            // Parse through a reader with DTDs and external entities disabled
            XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(inputStream);

            Object unmarshal = unmarshaller.unmarshal(xmlStreamReader);

            return Optional.ofNullable(jaxbClass.cast(unmarshal));
        } catch (JAXBException e) {
            // Prefers the JAXB message, then the linked cause's message, then the exception text,
            // so the error never shows a bare null.
            if (Objects.nonNull(e.getMessage())) {
                errors.add("File " + filePath.getFileName() + " is not valid: " + e.getMessage());
            } else if (Objects.nonNull(e.getLinkedException())) {
                errors.add("File " + filePath.getFileName() + " is not valid: " + e.getLinkedException().getMessage());
            } else {
                errors.add("File " + filePath.getFileName() + " is not valid: " + e);
            }
        } catch (XMLStreamException e) {
            errors.add("File " + filePath.getFileName() + " is not valid: " + e.getMessage());
        }
        return Optional.empty();
    }

    /**
     * Stores the parsed control for the later cross-check. It then checks each declared file,
     * resolved against control.xml's folder, for existence and exact byte size.
     */
    private void validateControlFile(Path file) throws IOException {
        Optional<ControlDto> controlDtoOpt = xmlToObject(file, ControlDto.class);

        if (!controlDtoOpt.isPresent()) {
            return;
        }

        control = controlDtoOpt.get();

        for (ControlFile controlFile : control.getFiles().getFile()) {
            Path filePath = file.getParent().resolve(controlFile.getName());
            if (!Files.exists(filePath)) {
                errors.add("File " + controlFile.getName() + " does not exists");
                continue;
            }

            if (Files.size(filePath) != controlFile.getSizeBytes()) {
                errors.add("File " + controlFile.getName() + " size does not match");
                continue;
            }

            // Reached only when the actual size equals the declared one. Declared 0 with an empty
            // file therefore passes the size check and fails here.
            if (controlFile.getSizeBytes() <= 0) {
                errors.add("File " + controlFile.getName() + " declared size is invalid");
            }
        }
    }

    /**
     * Runs after both control.xml and data.xml are parsed, whatever their order, since both call
     * it and it does nothing while either is null.
     */
    private void validateControlAndDataFiles() {
        if (Objects.nonNull(control) && Objects.nonNull(data)) {
            if (!control.getCnsf().equals(data.getCnsf())) {
                errors.add("cnsf does not match between files control.xml and data.xml");
            }
            if (!control.getIdCompany().equals(data.getIdCompany())) {
                errors.add("idCompany does not match between files control.xml and data.xml");
            }
            // The signer count is compared only when data lists signers.
            if (Objects.nonNull(data.getSigners()) && control.getCountSigners() != data.getSigners().size()) {
                errors.add("Number of signers does not match between files control.xml and data.xml");
            }

            boolean hasSigner = Objects.nonNull(data.getSigners()) && !data.getSigners().isEmpty();
            // Two failure cases. With no signer, or a first signer without authentication data,
            // firstCurp must be NO_DATA. With a first signer whose authentication data is set,
            // firstCurp must equal it. When hasSigner is false the short circuit avoids get(0) on
            // an empty or null list.
            if (((!hasSigner || Objects.isNull(data.getSigners().get(0).getAuthenticationData()) || Strings.isEmpty(data.getSigners().get(0).getAuthenticationData())) && !control.getFirstCurp().equals("NO_DATA")) ||
                    (hasSigner &&
                            Objects.nonNull(data.getSigners().get(0).getAuthenticationData()) &&
                            !control.getFirstCurp().equals(data.getSigners().get(0).getAuthenticationData()))
            ) {
                errors.add("firstCurp does not match between files control.xml and data.xml");
            }
        }
    }

    /**
     * Stores data for the m1 and control cross-checks and compares idRequisitionClient with the
     * fad one file name prefix. It also requires a PDF named contractName plus .pdf beside
     * data.xml.
     */
    private void validateDataFile(Path file) throws IOException {
        Optional<ContractDataDto> contractDataDtoOpt = xmlToObject(file, ContractDataDto.class);

        if (!contractDataDtoOpt.isPresent()) {
            return;
        }

        data = contractDataDtoOpt.get();

        if (!data.getIdRequisitionClient().equals(this.idRequisitionClient)) {
            errors.add("idRequisitionClient does not match");
        }

        String pdfFileName = contractDataDtoOpt.get().getContractName() + pdfFileExtension;
        if (!Files.exists(file.getParent().resolve(pdfFileName))) {
            errors.add("PDF file with name " + pdfFileName + " was not found");
        }
    }

    private void validateM1File(Path file) throws IOException {
        Optional<IntermediateSignerDto> intermediateSignerDtoOpt = xmlToObject(file, IntermediateSignerDto.class);

        // Without parsed data there is nothing to compare, so the file is only schema-checked.
        if (!intermediateSignerDtoOpt.isPresent() || Objects.isNull(data)) {
            return;
        }

        IntermediateSignerDto m1 = intermediateSignerDtoOpt.get();

        if (!m1.getContractName().equals(data.getContractName())) {
            errors.add("ContractName in " + file.getFileName() + " does not match");
        }

        String signerName = m1.getSignersName();
        Optional<SignerDto> signerOpt = Optional.empty();

        // Matches the m1 signer by exact name and takes the first match. The remaining checks run
        // only if one is found.
        if (Objects.nonNull(data.getSigners())) {
            signerOpt = data.getSigners()
                    .stream()
                    .filter(item -> item.getSignerName().equals(signerName))
                    .findFirst();
        }

        if (signerOpt.isPresent()) {
            SignerDto signer = signerOpt.get();

            if (!m1.getIdRequisition().equals(data.getIdRequisition())) {
                errors.add("IdRequisition in " + file.getFileName() + " does not match");
            }
            if (!m1.getIdRequisitionClient().equals(data.getIdRequisitionClient())) {
                errors.add("IdRequisitionClient in " + file.getFileName() + " does not match");
            }
            if (!m1.getEmails().contains(signer.getMail())) {
                errors.add("Signer email " + signer.getMail() + " not found in " + file.getFileName() + " file");
            }
            if (!m1.getDateSignRequisition().equals(signer.getDateSignRequisition())) {
                errors.add("Signer date sign requisition for " + file.getFileName() + " does not match");
            }

            // Both geolocations must be present and equal; a null on either side counts as an
            // error.
            if (Objects.nonNull(m1.getGeolocation()) && Objects.nonNull(signer.getGeolocation())) {
                if (!m1.getGeolocation().equals(signer.getGeolocation())) {
                    errors.add("Signer geolocation in " + file.getFileName() + " does not match between files");
                }
            } else {
                errors.add("Signer geolocation error in " + file.getFileName());
            }

            // Requires device data on the signer, and its UUID must equal the m1 device id.
            if (Objects.nonNull(signer.getDeviceDto())) {
                if (!signer.getDeviceDto().getDeviceUuid().equals(m1.getIdDevice())) {
                    errors.add("Signer device uuid in " + file.getFileName() + " does not match");
                }
            } else {
                errors.add("Signer device info is invalid in " + file.getFileName());
            }
        } else {
            errors.add("Signer " + signerName + " was not found in data.xml");
        }
    }

    /**
     * After schema validation, only the unit strings are checked: speed must be px/s and duration
     * s.
     */
    private void validateSignatureFile(Path file) throws IOException {
        Optional<SignatureDeviceDto> signatureDeviceDtoOpt = xmlToObject(file, SignatureDeviceDto.class);

        if (!signatureDeviceDtoOpt.isPresent()) {
            return;
        }

        SignatureDeviceDto signature = signatureDeviceDtoOpt.get();

        if (!signature.getUnitAverageSpeed().equals("px/s")) {
            errors.add("Signature unitAverageSpeed in " + file.getFileName() + " has an invalid value");
        }
        if (!signature.getUnitSignDuration().equals("s")) {
            errors.add("Signature unitSignDuration in " + file.getFileName() + " has an invalid value");
        }
    }

    private String calculateHash(Path filePath) throws IOException {
        return calculateHash(Files.readAllBytes(filePath));
    }

    /**
     * Returns the SHA-256 digest as lowercase hex. On failure it logs and returns null, and the
     * hash comparisons then skip because fileHash stays null.
     */
    private String calculateHash(byte[] fileData) {
        String hash = null;

        try {

            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] hashData = digest.digest(fileData);

            hash = Hex.encodeHexString(hashData);
        } catch (Exception e) {
            log.error("Error while calculating hash", e);
        }

        return hash;
    }

    /**
     * Writes entries under <tar name without extension>_extracted beside the tar and returns that
     * folder. Existing files with the same path are overwritten.
     */
    private Path extractTar(final Path tarPath) throws IOException {
        try (final TarArchiveInputStream tarIn = new TarArchiveInputStream(
                new BufferedInputStream(
                        new FileInputStream(tarPath.toFile())
                )
        )) {
            String fileName = tarPath.getFileName().toString();
            int extensionSeparator = fileName.lastIndexOf(".");
            String fileNameWithoutExtension = fileName;

            if (extensionSeparator > 0) {
                fileNameWithoutExtension = fileName.substring(0, extensionSeparator);
            }

            Path outputPath = tarPath.getParent().resolve(fileNameWithoutExtension + "_extracted");
            Files.createDirectories(outputPath);

            TarArchiveEntry entry = tarIn.getNextTarEntry();
            while (entry != null) {
                // Colons are replaced so the entry name is a valid file name
                String entryFileName = entry.getName().replace(":", "_");
                Path basePath = outputPath.toAbsolutePath().normalize();
                Path entryPath = basePath.resolve(entryFileName).normalize();
                // Rejects names that normalize outside the folder or onto the folder itself, and
                // ends the whole extraction with an IOException.
                if (!entryPath.startsWith(basePath) || entryPath.equals(basePath)) {
                    throw new IOException("Entry " + entry.getName() + " is outside of the extraction folder");
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(entryPath);
                    entry = tarIn.getNextTarEntry();
                    continue;
                }
                // Creates parents for file entries listed without their directory entry.
                Files.createDirectories(entryPath.getParent());
                File entryFile = entryPath.toFile();

                final byte[] buffer = new byte[4096];
                int bytesRead = 0;
                try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(entryFile))) {
                    // read returns -1 at the end of the current entry, not of the archive.
                    while ((bytesRead = tarIn.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }

                entry = tarIn.getNextTarEntry();
            }

            return outputPath;
        }
    }

    /**
     * Parses with DOCTYPE declarations disallowed and validates against a classpath XSD compiled
     * together with commons.xsd. Schema violations and setup failures are recorded as errors,
     * never thrown.
     */
    private void compareXMLWithXSD(Path xmlPath, String xsdFile) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(xmlPath.toFile());

            SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            // commons.xsd is given its file name as system id; the other schema source has none.
            Source commonsSource = new StreamSource(FenlaTra.class.getClassLoader().getResourceAsStream(commonsXsdFileName), commonsXsdFileName);
            Source schemaSource = new StreamSource(FenlaTra.class.getClassLoader().getResourceAsStream(xsdFile));

            Schema schema = factory.newSchema(new Source[]{schemaSource, commonsSource});

            Validator validator = schema.newValidator();
            validator.validate(new DOMSource(document));
        } catch (SAXException e) {
            // SAXException covers both parse errors and schema violations; the validator stops at
            // the first one.
            errors.add("File " + xmlPath.getFileName() + " has errors: " + e.getMessage());
        } catch (Exception e) {
            errors.add("Error while validating file " + xmlPath.getFileName() + ". " + e.getMessage());
        }
    }

}
