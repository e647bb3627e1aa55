package fenlatra;

/**
 * Checked exception raised when a FAD file cannot be built.
 */
public class GenericFadException extends Exception {

    public GenericFadException(String message) {
        super(message);
    }
}
