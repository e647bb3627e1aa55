/*
 * Parses the command-line options, then either prints the program version or validates a FAD file
 * through FenlaTra.processFile using the given file, key, vector, output folder and force flag.
 * The outcome is printed as a list of errors or a success line. Any other combination of options
 * prints the usage help, and any exception, including a parse error, is printed instead of thrown.
 */
import fenlatra.FenlaTra;

import java.io.IOException;
import java.util.Objects;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class App {
  private static final String version = "0.0.3";

  public static void main(final String[] args) throws IOException {
    final Options options = new Options();
    options.addOption(new Option("f", "file", true, "FAD file to validate (Required)"));
    options.addOption(new Option(null, "key", true, "Key used to decrypt file (Required)"));
    options.addOption(new Option(null, "vector", true, "Vector used to decrypt file (Required)"));
    options.addOption(new Option("o", "output", true, "Output folder where files will be extracted (Optional)"));
    options.addOption(new Option(null, "version", false, "Show program version"));
    options.addOption(new Option(null, "force", false, "Force files overwrite"));
    final CommandLineParser parser = new DefaultParser();
    final HelpFormatter helpFormatter = new HelpFormatter();

    try {
      final CommandLine cmd = parser.parse(options, args);
      final String file = cmd.getOptionValue("file");
      final String key = cmd.getOptionValue("key");
      final String vector = cmd.getOptionValue("vector");
      final String output = cmd.getOptionValue("output");
      final Boolean showVersion = cmd.hasOption("version");
      final Boolean forceOverwrite = cmd.hasOption("force");
      // Because && binds tighter than ||, this reads as (file and key and vector all given) or
      // --version. So --version alone still prints the version and returns below, while a file
      // given without a key falls through to the help text.
      if (Objects.nonNull(file) && Objects.nonNull(key) && Objects.nonNull(vector) || showVersion) {
        System.out.println("FAD Validator Version \"" + version + "\"");
        if (showVersion) {
          return;
        }
        final FenlaTra validator = new FenlaTra();
        // When processFile returns false with an empty errors list, nothing is printed beyond the
        // version banner.
        if(!validator.processFile(file, key, vector, output, forceOverwrite)) {
          if(validator.errors.size() > 0) {
            System.out.println("FAD file is not valid. Found this errors:");
            for (String error: validator.errors) {
              System.out.println("- " + error);
            }
          }
        } else {
          System.out.println("FAD file is valid");
        }
      } else {
        helpFormatter.printHelp("FAD Validator", options);
      }
    } catch (final Exception e) {
      // A parse failure, such as -f with no value, arrives here, so the user sees the exception
      // text rather than the help text.
      System.out.println(e);
    }
  }
}
