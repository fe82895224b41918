/*
 * Holds one candidate element x and a link to the enclosing srfi1$frame27, and exposes member as a
 * one-argument procedure, elementTestProc. Calling that procedure enters lambda39$check. It takes
 * the list argument from the CallContext, gets this frame back through getModule, and looks x up
 * in that list with the enclosing frame's equality procedure. staticLink and x must both be set
 * before the procedure is called.
 */
package gnu.kawa.slib;

import gnu.expr.CompiledProc;
import gnu.expr.ModuleBody;
import gnu.mapping.CallContext;
import gnu.mapping.Procedure;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.atomic.AtomicReferenceArray;

import kawa.lib.lists;

/** Frame holding the element x tested against each list. */
public class srfi1$frame27$1srfi1$frame28 extends ModuleBody {
    /**
     * Must be set before elementTestProc is called. member reads equality through this link on
     * each call, so the enclosing frame's current value is the one used.
     */
    srfi1$frame27 staticLink;
    
    Object x;
    
    /** Looks up x in one list with the enclosing equality procedure. */
    Object member (Object lis) {
        Procedure equality = staticLink.equality;
        return lists.member(x, lis, equality);
    }
    
    /**
     * Each frame gets its own procedure bound to this instance, while the MethodHandle from
     * handle() is shared by all instances.
     */
    final CompiledProc elementTestProc = CompiledProc.makeResultToObject (this, handle(), null, 4097);
    
    /** Check form for a nestedlambda. */
    public static Object lambda39$check (Procedure fr, CallContext ctx) {
        Object lis = ctx.getNextArg ();
        // When checkDone reports nonzero, the context itself is returned in place of a result and
        // member is not called.
        if (ctx.checkDone() != 0) return ctx;
        final srfi1$frame27$1srfi1$frame28 frame = (srfi1$frame27$1srfi1$frame28) ((CompiledProc)fr).getModule ();
        // Whatever lists.member yields is passed back unconverted as the procedure's result.
        return frame.member (lis); } 
    
    private static MethodType methodType () { return MethodType.methodType(
        /*ret*/Object.class, new Class[] { /*arglist*/
            /*F*/Procedure.class,
                /*CCX*/ CallContext.class }); }
    
    private static MethodHandle handle () {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                // If two threads race here, compareAndSet inside keep stores only the first cell,
                // and both threads use that cell.
                cell = Linkage.keep(0, MethodHandles.lookup().
                    findStatic(srfi1$frame27$1srfi1$frame28.class,
                        "lambda39$check",
                        methodType()), null); 
            } catch (ReflectiveOperationException failure) {
                // A failed lookup is stored as well, so each later call to handle() rethrows the
                // same LinkageError from get().
                cell = Linkage.keep(0, null, Linkage.failure(failure)); 
            } catch (LinkageError failure) {
                cell = Linkage.keep(0, null, failure); } } return (MethodHandle) cell.get(); } 
    private static final class Linkage
    {
  static final AtomicReferenceArray<Linkage> cells =
   new AtomicReferenceArray<Linkage>(1);
    final Object  value;
    final LinkageError error;
    Linkage(Object value, LinkageError error) { this. value = value;this. error = error; }
    static Linkage keep(int i, Object v, LinkageError e)
    { cells.compareAndSet(i, null, new Linkage(v, e)); return cells.get(i); }
    Object get()
    { if (error != null) throw error; else return value; }
    static Object site(MethodHandle boot_method, Object... arguments)
    {
  try {
   Object value = boot_method.invokeWithArguments(arguments);
   // The bootstrap result is accepted only as a CallSite whose target type equals arguments[2].
   // Errors pass through, and any other throwable becomes a BootstrapMethodError.
   if (!(value instanceof java.lang.invoke.CallSite))
    throw new ClassCastException();
   else if (!((java.lang.invoke.CallSite)value).
    getTarget().type().equals(arguments[2]))
    throw new java.lang.invoke.WrongMethodTypeException();
   else
    return value; }
  catch (Error failure) { throw failure; } catch (Throwable failure) {
   throw new BootstrapMethodError(failure); } }
    static Object constant(MethodHandle boot_method, Object... arguments)
    {
  try {
   if (boot_method.type().parameterCount() < 2
   || boot_method.type().parameterType(0) != MethodHandles.Lookup.class)
    throw new BootstrapMethodError();
   else
   return MethodHandles.identity(
    (Class)arguments[2]).invoke(
   boot_method.invokeWithArguments(arguments)); }
  catch (Error failure) { throw failure; } catch (Throwable failure) {
   throw new BootstrapMethodError(failure); } }
    static LinkageError failure(ReflectiveOperationException failure)
    {
  LinkageError fail;
  // A LinkageError cause is returned as is. Otherwise the exception type chooses the error, for
  // example IllegalAccessException becomes IllegalAccessError, with IncompatibleClassChangeError
  // for any other kind.
  if (failure.getCause() instanceof LinkageError)
   return (LinkageError) failure.getCause();
  else
   fail = new IncompatibleClassChangeError(failure.getMessage());
  if (failure instanceof IllegalAccessException)
   fail = new IllegalAccessError(failure.getMessage());
  if (failure instanceof NoSuchMethodException)
   fail = new NoSuchMethodError(failure.getMessage());
  if (failure instanceof NoSuchFieldException)
   fail = new NoSuchFieldError(failure.getMessage());
  fail.initCause(failure.getCause() == null
  ? failure : failure.getCause());
  return fail; }
    static <T extends Throwable> RuntimeException pass(Throwable failure)
      throws T
    {
  // The unchecked cast lets a checked throwable escape without a throws clause, so the method
  // never returns normally.
  throw (T) failure; } } }
