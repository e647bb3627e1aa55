/*
 * Runs App.main end to end on encrypted FAD files written to a JUnit temp folder, with standard
 * output captured and standard input fed from a string. fadOne supplies a set of inner files that
 * validates cleanly. Most cases change or remove one file and then assert the report line that
 * names the change. fad packs the inner files into a tar, adds hash.txt and constancy.con, and
 * encrypts everything with the KEY and VECTOR that validate later passes to the app.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fenlatra.CryptManager;
import fenlatra.TarManager;
import fenlatra.dto.ContractDataDto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the validator as a user does, on FAD files built with the project's own TarManager and
 * CryptManager.
 */
class AppTest {
  /**
   * Both values are 16 ASCII characters long, and the same pair is used to encrypt and to
   * validate.
   */
  static final String KEY = "0123456789abcdef";
  static final String VECTOR = "fedcba9876543210";
  /**
   * Declares contract.pdf as 3 bytes, which is the length of the "pdf" text in fadOne. Its
   * firstCurp equals the signer's authenticationData in DATA. The outer entry name in fad is REQ1
   * followed by this date_sent value.
   */
  static final String CONTROL = "<controlDto><files><file><name>contract.pdf</name><sizeBytes>3</sizeBytes></file></files>"
      + "<cnsf>C1</cnsf><idCompany>CO1</idCompany><firstCurp>CURP1</firstCurp><date_sent>2024-01-02 10:30</date_sent>"
      + "<idDevice>D1</idDevice><devicePlatform>android</devicePlatform><countSigners>1</countSigners><countSigns>1</countSigns></controlDto>";
  /**
   * Has exactly one signer, and M1 repeats that signer's device, geolocation, mail and name.
   * extraInfo holds a single key=value line.
   */
  static final String DATA = "<contractDataDto><idRequisitionClient>REQ1</idRequisitionClient><contractName>contract</contractName>"
      + "<cnsf>C1</cnsf><currentVersion>1</currentVersion><dateContractRequisition>2024-01-02</dateContractRequisition>"
      + "<signers><authenticationData>CURP1</authenticationData><authenticationType>curp</authenticationType>"
      + "<dateSignRequisition>2024-01-02 10:00</dateSignRequisition>"
      + "<deviceDto><deviceUuid>D1</deviceUuid><deviceModel>m</deviceModel><operatingSystem>android</operatingSystem>"
      + "<operatingSystemVersion>13</operatingSystemVersion><versionApp>1.0</versionApp></deviceDto>"
      + "<geolocation><latitude>19.4</latitude><longitude>-99.1</longitude></geolocation>"
      + "<mail>ana@mail.mx</mail><order>1</order><signed>true</signed><signerName>Ana</signerName></signers>"
      + "<certificate><page>1</page><positionX1>1</positionX1><positionY1>2</positionY1><positionX2>3</positionX2><positionY2>4</positionY2></certificate>"
      + "<idCompany>CO1</idCompany><nameCompany>Company</nameCompany><idRequisition>R1</idRequisition><extraInfo>channel=web</extraInfo></contractDataDto>";
  /**
   * The latitude is written as 19.40, while DATA has 19.4, and the valid case still passes.
   * Changing it to 20 is reported, so the two values are not compared as plain text.
   */
  static final String M1 = "<intermediateSignerDto><idRequisitionClient>REQ1</idRequisitionClient>"
      + "<geolocation><latitude>19.40</latitude><longitude>-99.1</longitude></geolocation><emails>ana@mail.mx</emails>"
      + "<signersName>Ana</signersName><idRequisition>R1</idRequisition><contractName>contract</contractName>"
      + "<dateSignRequisition>2024-01-02 10:00</dateSignRequisition><idDevice>D1</idDevice></intermediateSignerDto>";
  /**
   * The px/s and s units are accepted, and reportsEachBrokenRule shows that ms for
   * unitSignDuration is refused.
   */
  static final String SIGNATURE = "<signature><averageSpeed>10</averageSpeed><unitAverageSpeed>px/s</unitAverageSpeed>"
      + "<signDuration>2</signDuration><unitSignDuration>s</unitSignDuration></signature>";

  /**
   * Each test gets a fresh folder, and the validator writes its contract_validation output next to
   * the .fad file it checks.
   */
  @TempDir
  Path dir;

  /**
   * Builds a new mutable map on each call, so a case can replace or remove one entry without
   * changing the files seen by later cases.
   */
  static Map<String, String> fadOne() {
    Map<String, String> files = new HashMap<>();
    files.put("cert", "0123456789");
    files.put("pass", "0123456789");
    files.put("key", "0123456789");
    files.put("control.xml", CONTROL);
    files.put("data.xml", DATA);
    files.put("contract.pdf", "pdf");
    files.put("1_m1.xml", M1);
    files.put("signature_1.xml", SIGNATURE);
    return files;
  }

  /** Packs the fad-one tar, hash.txt and constancy.con, then encrypts them with cryptTarFad. */
  Path fad(String name, Map<String, String> fadOne, String hash) throws Exception {
    Map<String, byte[]> inner = new HashMap<>();
    // Every text is encoded as UTF-8 before tarFile packs it, and get() fails if tarFile gives
    // back an empty result.
    fadOne.forEach((fileName, text) -> inner.put(fileName, text.getBytes(StandardCharsets.UTF_8)));
    return fad(name, TarManager.tarFile("R1", inner).get(), hash);
  }

  /**
   * Takes raw bytes, so the damaged case can hand in bytes that are not a tar at all.
   */
  Path fad(String name, byte[] fadOneTar, String hash) throws Exception {
    Map<String, byte[]> outer = new HashMap<>();
    // A null hash stores the real SHA-256 hex of the inner tar. Any other string makes hash.txt
    // disagree with the content.
    outer.put("hash.txt", (hash != null ? hash : CryptManager.getSha256AsString(fadOneTar).get()).getBytes());
    outer.put("constancy.con", "constancy".getBytes());
    // The validator's output shows this name with the colon turned into an underscore.
    outer.put("REQ12024-01-02 10:30", fadOneTar);
    ContractDataDto contract = new ContractDataDto();
    contract.setIdRequisition("R1");
    contract.setContractName("contract");
    // The .fad extension matters, because the same bytes saved as .txt are refused.
    Path file = dir.resolve(name + ".fad");
    Files.write(file, CryptManager.cryptTarFad(KEY, VECTOR, contract, outer));
    return file;
  }

  /**
   * Restores System.out and System.in in finally, so an exception from App.main cannot leave later
   * tests writing into this buffer.
   */
  static String run(String input, String... args) throws Exception {
    PrintStream out = System.out;
    InputStream in = System.in;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Autoflush and UTF-8 on both the writing and the reading side keep the captured text complete
    // and exact.
    System.setOut(new PrintStream(buffer, true, "UTF-8"));
    System.setIn(new ByteArrayInputStream(input.getBytes()));
    try {
      App.main(args);
    } finally {
      System.setOut(out);
      System.setIn(in);
    }
    return buffer.toString("UTF-8");
  }

  /**
   * Stdin is empty, so any prompt the app shows gets no answer.
   */
  static String validate(Path file) throws Exception {
    return run("", "-f", file.toString(), "--key", KEY, "--vector", VECTOR);
  }

  static void assertReports(String error, String output) {
    // Requires both the overall failure line and a "- " bullet followed by the exact message.
    assertTrue(output.contains("FAD file is not valid") && output.contains("- " + error), output);
  }

  @Test
  void validFadFileIsValid() throws Exception {
    String output = validate(fad("contract", fadOne(), null));
    // Using endsWith together with lineSeparator makes the verdict the last thing printed.
    assertTrue(output.endsWith("FAD file is valid" + System.lineSeparator()), output);
    assertTrue(Files.isRegularFile(dir.resolve("contract_validation/contract_extracted/REQ12024-01-02 10_30_extracted/1_m1.xml")));

    // On a second run over the same file, the app reads answers from stdin: x is answered with
    // Invalid response, and n aborts before any verdict is printed.
    output = run("x\nn\n", "-f", dir.resolve("contract.fad").toString(), "--key", KEY, "--vector", VECTOR);
    assertTrue(output.contains("Invalid response") && output.contains("Aborted!!!") && !output.contains("FAD file is"), output);
  }

  @Test
  void versionAndHelp() throws Exception {
    assertEquals("FAD Validator Version \"0.0.3\"" + System.lineSeparator(), run("", "--version"));
    // Without --key and --vector, the app prints its usage text instead of validating.
    String help = run("", "-f", "contract.fad");
    assertTrue(help.startsWith("usage: FAD Validator") && help.contains("--vector"), help);
  }

  @Test
  void reportsEachBrokenRule() throws Exception {
    assertReports("Hash in file hash.txt does not matches with content data hash",
        validate(fad("hash", fadOne(), CryptManager.getSha256AsString("other".getBytes()).get())));

    Map<String, String> files = fadOne();
    // Four bytes do not match the sizeBytes of 3 declared in CONTROL.
    files.put("contract.pdf", "pdf!");
    assertReports("File contract.pdf size does not match", validate(fad("size", files, null)));

    files = fadOne();
    files.remove("contract.pdf");
    // Removing the PDF produces two separate report lines in the same output.
    String output = validate(fad("pdf", files, null));
    assertReports("PDF file with name contract.pdf was not found", output);
    assertReports("File contract.pdf does not exists", output);

    files = fadOne();
    // 20 differs from 19.4 as a number, unlike the 19.40 that M1 already holds.
    files.put("1_m1.xml", M1.replace("<latitude>19.40</latitude>", "<latitude>20</latitude>"));
    assertReports("Signer geolocation in 1_m1.xml does not match between files", validate(fad("m1", files, null)));

    files = fadOne();
    files.put("signature_1.xml", SIGNATURE.replace("<unitSignDuration>s<", "<unitSignDuration>ms<"));
    assertReports("Signature unitSignDuration in signature_1.xml has an invalid value", validate(fad("signature", files, null)));

    files = fadOne();
    // The greedy regex on this one-line string removes the whole signers element, so data.xml is
    // left with no signer.
    files.put("data.xml", DATA.replaceAll("<signers>.*</signers>", ""));
    assertReports("firstCurp does not match between files control.xml and data.xml", validate(fad("signers", files, null)));

    // DATA's bytes are not a tar, so the report gives the underscored entry name followed by the
    // IOException text.
    assertReports("Error while verifying file REQ12024-01-02 10_30.java.io.IOException: Corrupted TAR archive.",
        validate(fad("damaged", DATA.getBytes(), null)));
  }

  @Test
  void checksEachXmlFileAgainstItsSchema() throws Exception {
    Map<String, String> files = fadOne();
    // Dropping the cnsf element is reported with the schema validator's own message code.
    files.put("control.xml", CONTROL.replace("<cnsf>C1</cnsf>", ""));
    assertTrue(validate(fad("control", files, null)).contains("- File control.xml has errors: cvc-complex-type.2.4.b"));

    files = fadOne();
    // A non-numeric currentVersion fails the schema's datatype check, and the message quotes the
    // bad value.
    files.put("data.xml", DATA.replace("<currentVersion>1<", "<currentVersion>one<"));
    assertTrue(validate(fad("data", files, null)).contains("- File data.xml has errors: cvc-datatype-valid.1.2.1: 'one'"));
  }

  @Test
  void refusesWhatItCannotValidate() throws Exception {
    Path file = fad("contract", fadOne(), null);
    // A key AES refuses fails every time; a wrong 16-character key may still unpad to garbage.
    String output = run("", "-f", file.toString(), "--key", "wrong key", "--vector", VECTOR);
    // The message names the full path of the file.
    assertTrue(output.contains("File " + file + " couldn't be decrypted"), output);

    // The same encrypted bytes under a .txt name are refused by their extension alone.
    Path text = Files.write(dir.resolve("contract.txt"), Files.readAllBytes(file));
    assertTrue(validate(text).contains("Only .fad files are allowed"));
  }
}
