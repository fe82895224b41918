package gnu.mapping;

/** A Scheme procedure: something that can be applied to arguments and gives one value. */
public abstract class Procedure {
    /** Applies this procedure to the given arguments and returns its value. */
    public abstract Object apply(Object... args);
}
