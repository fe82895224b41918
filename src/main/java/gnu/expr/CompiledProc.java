package gnu.expr;

import gnu.mapping.CallContext;
import gnu.mapping.Procedure;

import java.lang.invoke.MethodHandle;

/**
 * A procedure compiled to a static check method {@code (Procedure, CallContext) -> Object} that
 * reads its arguments from the context and finds its frame through {@link #getModule()}.
 */
public class CompiledProc extends Procedure {
    private final Object module;
    private final MethodHandle handle;

    private CompiledProc(Object module, MethodHandle handle) {
        this.module = module;
        this.handle = handle;
    }

    /**
     * A procedure bound to module whose value is what the handle returns. The name and the
     * encoded argument count are not kept: the check method counts the arguments itself.
     */
    public static CompiledProc makeResultToObject(Object module, MethodHandle handle, Object name,
            int numArgs) {
        return new CompiledProc(module, handle);
    }

    /** The frame this procedure was made for. */
    public Object getModule() {
        return module;
    }

    @Override
    public Object apply(Object... args) {
        // A fresh context for each call makes the argument cursor start at zero.
        CallContext ctx = new CallContext(args);
        Object result;
        try {
            // invokeExact needs the exact static types (Procedure, CallContext) returning Object.
            // Without the cast and the Object result, the call throws WrongMethodTypeException.
            result = handle.invokeExact((Procedure) this, ctx);
        } catch (RuntimeException | Error failure) {
            // Unchecked failures pass through unchanged. Checked ones are wrapped because apply
            // declares none.
            throw failure;
        } catch (Throwable failure) {
            throw new RuntimeException(failure);
        }
        // The check method returns its context when the argument count did not match.
        if (result == ctx)
            throw new IllegalArgumentException("wrong number of arguments: " + args.length);
        return result;
    }
}
