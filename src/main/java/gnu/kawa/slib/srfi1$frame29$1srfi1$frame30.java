/*
 * Holds one candidate element x and a link to the enclosing srfi1$frame29, and exposes notMember
 * as a one-argument procedure, elementTestProc. Calling that procedure enters lambda41$check. It
 * takes the list argument from the CallContext, gets this frame back through getModule, and
 * answers whether x is absent from that list under the enclosing frame's equality procedure.
 * staticLink and x must both be set before the procedure is called.
 */
package gnu.kawa.slib;

import gnu.expr.CompiledProc;
import gnu.expr.KawaConvert;
import gnu.expr.ModuleBody;
import gnu.mapping.CallContext;
import gnu.mapping.Procedure;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.atomic.AtomicReferenceArray;

import kawa.lib.lists;

/** Frame holding the element x tested against each list. */
public class srfi1$frame29$1srfi1$frame30 extends ModuleBody {
    /**
     * Must be set before elementTestProc is called, since notMember reads equality through this
     * link on each call.
     */
    srfi1$frame29 staticLink;
    
    Object x;
    
    /** True when x is not in the list under the enclosing equality procedure. */
    boolean notMember (Object lis) {
        Procedure equality = staticLink.equality;
        // lists.member yields a tail of lis when x is found and #f when it is not, and isTrue
        // turns that into a boolean before the negation. For example, x = 3 in list (1 2) gives
        // #f, so notMember is true. x = 2 gives the tail (2), so notMember is false.
        return !KawaConvert.isTrue(lists.member(x, lis, equality));
    }
    
    /**
     * Each frame gets its own procedure bound to this instance, while all instances share one
     * cached MethodHandle.
     */
    final CompiledProc elementTestProc = CompiledProc.makeResultToObject (this, handle(), null, 4097);
    
    /** Check form for a nestedlambda. */
    public static Object lambda41$check (Procedure fr, CallContext ctx) {
        Object lis = ctx.getNextArg ();
        // When checkDone reports nonzero, the context itself is returned in place of a result and
        // notMember is not called.
        if (ctx.checkDone() != 0) return ctx;
        final srfi1$frame29$1srfi1$frame30 frame = (srfi1$frame29$1srfi1$frame30) ((CompiledProc)fr).getModule ();
        // The Java boolean is boxed to Boolean.TRUE or Boolean.FALSE, because the procedure must
        // return an Object.
        return frame.notMember (lis) ? Boolean.TRUE : Boolean.FALSE; } 
    
    private static MethodType methodType () { return MethodType.methodType(
        /*ret*/Object.class, new Class[] { /*arglist*/
            /*F*/Procedure.class,
                /*CCX*/ CallContext.class }); }
    
    private static MethodHandle handle () {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                // If two threads race, compareAndSet inside keep stores only the first cell, and
                // both threads use that cell.
                cell = Linkage.keep(0, MethodHandles.lookup().
                    findStatic(srfi1$frame29$1srfi1$frame30.class,
                        "lambda41$check",
                        methodType()), null); 
            } catch (ReflectiveOperationException failure) {
                // A failed lookup is stored as well, so each later call to handle() rethrows the
                // same LinkageError through get().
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
   // Accepted only as a CallSite whose target type equals arguments[2]. Errors pass through, and
   // other throwables become a BootstrapMethodError.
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
  // A LinkageError cause is returned unchanged. Otherwise the exception type picks the error, for
  // example NoSuchFieldException becomes NoSuchFieldError, with IncompatibleClassChangeError for
  // any other kind.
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
  // The unchecked cast lets a checked throwable escape without a throws clause, and the method
  // never returns normally.
  throw (T) failure; } } }
