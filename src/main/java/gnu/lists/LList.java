package gnu.lists;

/** A Scheme list: the empty list {@link #Empty}, or a {@link Pair}. */
public class LList {
    /** The empty list, (). */
    public static final LList Empty = new LList();

    /** A fresh list of the given values, in order. */
    public static LList makeList(Object... values) {
        LList list = Empty;
        // Builds from the end so each new pair links the rest already built. No values gives
        // Empty.
        for (int i = values.length; --i >= 0; )
            list = new Pair(values[i], list);
        return list;
    }

    @Override
    public String toString() {
        return "()";
    }
}
