/*
 * Guards arguments by throwing a NullPointerException that names the null parameter.
 */
package checks;

/**
 * Argument checks.
 */
public class NullChecks {

    /** Throws a NullPointerException naming the parameter when the value is null. */
    public static void checkParameterNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
