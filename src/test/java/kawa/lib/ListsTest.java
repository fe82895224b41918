package kawa.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.mapping.Procedure;
import org.junit.Test;

public class ListsTest {
    /** (< a b) on integers: order-sensitive, so it shows which argument is x. */
    static final Procedure LESS = new Procedure() {
        @Override
        public Object apply(Object... args) {
            // The arguments are autoboxed ints.
            return (Integer) args[0] < (Integer) args[1];
        }
    };

    @Test
    public void memberReturnsTheTailFromTheFirstMatchOrFalse() {
        LList lis = LList.makeList(1, 2, 3);
        Object tail = lists.member(2, lis, LESS);
        // (< 2 e) first holds for 3; applied as (< e 2) it would hold for 1.
        assertSame(((Pair) ((Pair) lis).cdr).cdr, tail);
        assertEquals("(3)", tail.toString());
        // No e in (1 2 3) satisfies (< 3 e).
        assertSame(Boolean.FALSE, lists.member(3, lis, LESS));
    }
}
