/*
 * Tests the list-set operations with string equality on lis1 (a b c d) against bcd and acd. These
 * hold their elements in other orders, so the results show that lis1's order is kept.
 */
package gnu.kawa.slib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.mapping.Procedure;
import org.junit.Test;

public class LsetTest {
    static final Procedure EQUAL = new Procedure() {
        @Override
        public Object apply(Object... args) {
            return args[0].equals(args[1]);
        }
    };

    final LList lis1 = LList.makeList("a", "b", "c", "d");
    final LList bcd = LList.makeList("d", "c", "b");
    final LList acd = LList.makeList("c", "a", "d");

    @Test
    public void intersectionKeepsTheElementsInEveryList() {
        Object result = srfi1.lsetIntersection$V(EQUAL, lis1, LList.makeList(bcd, acd));
        assertEquals("(c d)", result.toString());
        // lsetIntersection$V builds its result with filter, so lis1 stays unchanged.
        assertEquals("(a b c d)", lis1.toString());
    }

    @Test
    public void intersectionInPlaceReusesTheFirstListsPairs() {
        // c is lis1's third pair. Dropping a (not in bcd) and b (not in acd) makes filter$Ex start
        // the result at c and keep c linked to d.
        Pair c = (Pair) ((Pair) ((Pair) lis1).cdr).cdr;
        Object d = c.cdr;
        Object result = srfi1.lsetIntersection$Ex$V(EQUAL, lis1, LList.makeList(bcd, acd));
        assertSame(c, result);
        assertSame(d, ((Pair) result).cdr);
        assertEquals("(c d)", result.toString());
    }

    @Test
    public void differenceKeepsTheElementsInNoOtherList() {
        Object result = srfi1.lsetDifference$V(EQUAL, lis1,
                LList.makeList(LList.makeList("b"), LList.makeList("d", "e")));
        assertEquals("(a c)", result.toString());
    }

    @Test
    public void anEmptyOtherListEmptiesTheIntersectionAndIsIgnoredByDifference() {
        LList others = LList.makeList(bcd, LList.Empty);
        assertSame(LList.Empty, srfi1.lsetIntersection$V(EQUAL, lis1, others));
        assertSame(LList.Empty, srfi1.lsetIntersection$Ex$V(EQUAL, lis1, others));
        // lsetDifference$V first drops the empty list from others, so only bcd applies, removing
        // b, c and d and leaving (a).
        assertEquals("(a)", srfi1.lsetDifference$V(EQUAL, lis1, others).toString());
    }

    @Test
    public void withNoOtherListsTheFirstListIsTheResult() {
        assertSame(lis1, srfi1.lsetIntersection$V(EQUAL, lis1, LList.Empty));
        assertSame(lis1, srfi1.lsetIntersection$Ex$V(EQUAL, lis1, LList.Empty));
        // The only other list is empty, so filtering leaves others Empty and lis1 itself is
        // returned.
        assertSame(lis1, srfi1.lsetDifference$V(EQUAL, lis1, LList.makeList(LList.Empty)));
    }

    @Test
    public void theFirstListAmongTheOthersIsIgnoredByIntersectionAndEmptiesDifference() {
        LList others = LList.makeList(lis1, bcd);
        assertEquals("(b c d)", srfi1.lsetIntersection$V(EQUAL, lis1, others).toString());
        // memq finds lis1 itself among the others, so difference returns Empty before any element
        // test, while intersection filters lis1 out and keeps what bcd holds.
        assertSame(LList.Empty, srfi1.lsetDifference$V(EQUAL, lis1, others));
    }
}
