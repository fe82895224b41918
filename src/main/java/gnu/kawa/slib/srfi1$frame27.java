/*
 * Holds the lists and the equality procedure shared by an element test, and exposes test as a
 * one-argument procedure, elementTestProc. Calling that procedure enters lambda38$check, which
 * takes x from the CallContext, gets this frame back through getModule, and runs test. test
 * creates a fresh srfi1$frame27$1srfi1$frame28 bound to x and passes that frame's member procedure
 * to srfi1.every$V over lists. For this reason lists and equality must be set before the procedure
 * is used.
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

/** Frame holding the lists and the equality procedure shared by the element test. */
public class srfi1$frame27 extends ModuleBody {
    Object lists;
    
    Procedure equality;
    
    /** Checks that x is a member of every one of the lists. */
    Object test (Object x) { 
        // A separate inner frame for each call keeps each x apart, so nested tests never share
        // one. The inner frame reaches equality through staticLink.
        srfi1$frame27$1srfi1$frame28 elementFrame = new  srfi1$frame27$1srfi1$frame28 ();
        elementFrame.staticLink = this;
        elementFrame.x = x;
        // lists is every's single list argument and LList.Empty is the empty rest, so member runs
        // once per element of lists. For example, with lists ((a b) (b c)) and x = b, both lookups
        // succeed. With x = a, the lookup in (b c) yields #f.
        return srfi1.every$V(elementFrame.elementTestProc, lists, gnu.lists.LList.Empty);
    }
    
    final CompiledProc elementTestProc = CompiledProc.makeResultToObject (this, handle(), null, 4097);
    
    /** Check form for a lambda. */
    public static Object lambda38$check (Procedure fr, CallContext ctx) {
        Object x = ctx.getNextArg ();
        // A nonzero checkDone returns the context itself in place of a result, and test is not
        // run.
        if (ctx.checkDone() != 0) return ctx;
        srfi1$frame27 frame = (srfi1$frame27) ((CompiledProc)fr).getModule ();
        return frame.test (x); } 
    
    private static MethodType methodType () { return MethodType.methodType(
        /*ret*/Object.class, new Class[] { /*arglist*/
            /*F*/Procedure.class,
                /*CCX*/ CallContext.class }); }
    
    private static MethodHandle handle () {
        // Slot 0 is the only slot, and once it is filled with a handle or an error it is never
        // replaced.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, MethodHandles.lookup().
                    findStatic(srfi1$frame27.class,
                        "lambda38$check",
                        methodType()), null); 
            } catch (ReflectiveOperationException failure) {
                // The failure is stored rather than thrown here, so this call and every later one
                // rethrow it from get().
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
    /**
     * Returns the cell that holds slot i after the attempt, which may be another thread's, so
     * callers must use the returned cell.
     */
    static Linkage keep(int i, Object v, LinkageError e)
    { cells.compareAndSet(i, null, new Linkage(v, e)); return cells.get(i); }
    Object get()
    { if (error != null) throw error; else return value; }
    static Object site(MethodHandle boot_method, Object... arguments)
    {
  try {
   Object value = boot_method.invokeWithArguments(arguments);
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
   // Only a bootstrap method with at least two parameters and a Lookup first is accepted. Its
   // result is then cast to the class in arguments[2] through an identity handle.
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
  // The new error's cause is the original cause when there is one, and otherwise the reflective
  // exception itself.
  fail.initCause(failure.getCause() == null
  ? failure : failure.getCause());
  return fail; }
    static <T extends Throwable> RuntimeException pass(Throwable failure)
      throws T
    {
  throw (T) failure; } } }
