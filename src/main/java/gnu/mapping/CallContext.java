package gnu.mapping;

/** The arguments of one call, handed on to the callee one at a time. */
public class CallContext {
    private final Object[] args;
    private int next;

    public CallContext(Object[] args) {
        this.args = args;
    }

    /** The next argument in order, or null when all were taken already (checkDone then fails). */
    public Object getNextArg() {
        Object arg = next < args.length ? args[next] : null;
        // The cursor advances even past the end, so checkDone counts requests beyond the arguments
        // given.
        next++;
        return arg;
    }

    /** 0 when exactly all the arguments were taken; else the number taken less the number given. */
    public int checkDone() {
        // Negative when arguments are left untaken, positive when more were asked for than given.
        return next - args.length;
    }
}
