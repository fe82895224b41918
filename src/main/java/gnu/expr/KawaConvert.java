package gnu.expr;

/** Conversions of Scheme values for Java. */
public class KawaConvert {
    /** Scheme truth: every value but false is true. */
    public static boolean isTrue(Object value) {
        // Only a Boolean false is false, so null, 0 and () count as true.
        return !Boolean.FALSE.equals(value);
    }
}
