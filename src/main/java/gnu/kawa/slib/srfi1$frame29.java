/*
 * Holds the state for lset-difference's per-element test and binds a compiled procedure to it.
 * lsetDifference$V fills lists and equality, then applies elementTestProc to each element of lis1.
 * That call reaches lambda40$check, which takes one argument, finds this frame through getModule
 * and calls test. The MethodHandle to lambda40$check is looked up once and kept in a static
 * one-slot cell shared by every frame. A lookup failure is stored there too and rethrown on later
 * use.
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
public class srfi1$frame29 extends ModuleBody {
    Object lists;
    
    Procedure equality;
    
    /** Checks that x is a member of none of the lists. */
    Object test (Object x) { 
        srfi1$frame29$1srfi1$frame30 elementFrame = new  srfi1$frame29$1srfi1$frame30 ();
        elementFrame.staticLink = this;
        elementFrame.x = x;
        // The inner frame's procedure carries x, so every asks each list in turn whether it lacks
        // x; with no lists every returns true at once.
        return srfi1.every$V(elementFrame.elementTestProc, lists, gnu.lists.LList.Empty);
    }
    
    /**
     * Built during construction with this frame as its module, so a cached lookup error makes
     * creating the frame throw; makeResultToObject keeps neither the null name nor 4097.
     */
    final CompiledProc elementTestProc = CompiledProc.makeResultToObject (this, handle(), null, 4097);
    
    /** Check form for a nestedlambda. */
    public static Object lambda40$check (Procedure fr, CallContext ctx) {
        Object x = ctx.getNextArg ();
        // Nonzero for zero arguments (1 taken of 0) or for two (1 taken of 2). Returning ctx
        // itself signals the mismatch, which CompiledProc.apply turns into
        // IllegalArgumentException.
        if (ctx.checkDone() != 0) return ctx;
        final srfi1$frame29 frame = (srfi1$frame29) ((CompiledProc)fr).getModule ();
        return frame.test (x); } 
    
    private static MethodType methodType () { return MethodType.methodType(
        /*ret*/Object.class, new Class[] { /*arglist*/
            /*F*/Procedure.class,
                /*CCX*/ CallContext.class }); }
    
    private static MethodHandle handle () {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, MethodHandles.lookup().
                    findStatic(srfi1$frame29.class,
                        "lambda40$check",
                        methodType()), null); 
            } catch (ReflectiveOperationException failure) {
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
    static LinkageError failure(ReflectiveOperationException failure)
    {
  LinkageError fail;
  // A LinkageError cause is returned as is. Otherwise the error matches the exception type,
  // falling back to IncompatibleClassChangeError; e.g. a NoSuchMethodException with no cause
  // becomes a NoSuchMethodError caused by that exception.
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
  return fail; } } }
