/*
 * Checked exception that carries only a message string.
 */
package errors;

public class CloneException extends Exception {

    public CloneException(String errorStr) {
        super(errorStr);
    }
}
