/*
 * Tests srfi1.every$V with a Recorder that logs each call's arguments as a list string and returns
 * its first argument, so the log shows which elements were reached. The last test checks that a
 * frame procedure rejects a wrong argument count.
 */
package gnu.kawa.slib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import gnu.lists.LList;
import gnu.mapping.Procedure;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class EveryTest {
    /** Records each call's arguments and gives the first argument back as the result. */
    static class Recorder extends Procedure {
        final List<String> calls = new ArrayList<>();

        @Override
        public Object apply(Object... args) {
            calls.add(LList.makeList(args).toString());
            // Returning args[0] makes each element its own predicate result, so a false element
            // stops every.
            return args[0];
        }
    }

    @Test
    public void everyStopsAtTheFirstFalseResult() {
        Recorder pred = new Recorder();
        Object result = srfi1.every$V(pred, LList.makeList(1, false, 3), LList.Empty);
        assertSame(Boolean.FALSE, result);
        // 3 is never passed, because every returns false right after the false element.
        assertEquals(List.of("(1)", "(false)"), pred.calls);
    }

    @Test
    public void everyGivesTheLastResultOrTrueWithNoElements() {
        assertEquals(3, srfi1.every$V(new Recorder(), LList.makeList(1, 2, 3), LList.Empty));
        Recorder pred = new Recorder();
        assertSame(Boolean.TRUE, srfi1.every$V(pred, LList.Empty, LList.Empty));
        assertEquals(List.of(), pred.calls);
    }

    @Test
    public void everyWalksTheListsInStepUpToTheShortest() {
        Recorder pred = new Recorder();
        Object result = srfi1.every$V(pred, LList.makeList(1, 2, 3),
                LList.makeList(LList.makeList("a", "b")));
        assertEquals(2, result);
        // every stops when the two-element list runs out, so 3 is never paired and the last result
        // is 2.
        assertEquals(List.of("(1 a)", "(2 b)"), pred.calls);
    }

    @Test
    public void aFrameProcedureAppliedWithTheWrongArgumentCountRaisesAnError() {
        srfi1$frame25 frame = new srfi1$frame25();
        frame.lists = LList.Empty;
        // With no lists a one-argument call gives true; with zero or two arguments
        // CompiledProc.apply gets the context back and throws.
        assertSame(Boolean.TRUE, frame.elementTestProc.apply("x"));
        assertThrows(IllegalArgumentException.class, () -> frame.elementTestProc.apply("x", "y"));
        assertThrows(IllegalArgumentException.class, () -> frame.elementTestProc.apply());
    }
}
