package gnu.kawa.slib;

import gnu.expr.KawaConvert;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.mapping.Procedure;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** SRFI 1 list procedures: every, and the list-set operations built on the closure frames. */
public class srfi1 {
    /**
     * (every pred lis1 lis2 ...): pred applied to the lists' elements in step, up to the end of the
     * shortest list; false at the first false result, else the last result, true with no elements.
     */
    public static Object every$V(Procedure pred, Object lis1, LList lists) {
        // tails holds the current tail of each list and advances one pair per round.
        List<Object> tails = new ArrayList<>();
        tails.add(lis1);
        for (Object rest = lists; rest instanceof Pair; rest = ((Pair) rest).cdr)
            tails.add(((Pair) rest).car);
        // The same array is refilled every round, so pred must copy the arguments if it keeps
        // them.
        Object[] args = new Object[tails.size()];
        Object result = Boolean.TRUE;
        for (;;) {
            for (int i = 0; i < args.length; i++) {
                // The end of any list ends the walk with the last result, even when earlier lists
                // already advanced this round.
                if (!(tails.get(i) instanceof Pair))
                    return result;
                Pair cell = (Pair) tails.get(i);
                args[i] = cell.car;
                tails.set(i, cell.cdr);
            }
            result = pred.apply(args);
            // Any false result is reported as the canonical Boolean.FALSE.
            if (!KawaConvert.isTrue(result))
                return Boolean.FALSE;
        }
    }

    /**
     * (lset-intersection = lis1 lis2 ...): the elements of lis1 that = finds in every other list,
     * in a new list; lists that are lis1 itself are left out of the others.
     */
    public static Object lsetIntersection$V(Procedure equality, Object lis1, LList lists) {
        // Lists identical to lis1 hold all of its elements, so they cannot remove any.
        LList others = filter(lis -> lis != lis1, lists);
        // Only the LList.Empty instance is found here, since memq compares with ==.
        if (memq(LList.Empty, others))
            return LList.Empty;
        // lis1 itself is returned, not a copy.
        if (others == LList.Empty)
            return lis1;
        srfi1$frame25 frame = new srfi1$frame25();
        frame.equality = equality;
        frame.lists = others;
        return filter(x -> KawaConvert.isTrue(frame.elementTestProc.apply(x)), lis1);
    }

    /** (lset-intersection! = lis1 lis2 ...): as lset-intersection, but in lis1's own pairs. */
    public static Object lsetIntersection$Ex$V(Procedure equality, Object lis1, LList lists) {
        LList others = filter(lis -> lis != lis1, lists);
        if (memq(LList.Empty, others))
            return LList.Empty;
        if (others == LList.Empty)
            return lis1;
        srfi1$frame27 frame = new srfi1$frame27();
        frame.equality = equality;
        frame.lists = others;
        // lis1's first pair may not head the result, so callers must use the returned list.
        return filter$Ex(x -> KawaConvert.isTrue(frame.elementTestProc.apply(x)), lis1);
    }

    /**
     * (lset-difference = lis1 lis2 ...): the elements of lis1 that = finds in no other list, in a
     * new list; empty lists are left out of the others.
     */
    public static Object lsetDifference$V(Procedure equality, Object lis1, LList lists) {
        // Empty lists contain nothing, so they cannot remove an element.
        LList others = filter(lis -> lis != LList.Empty, lists);
        if (others == LList.Empty)
            return lis1;
        // If lis1 itself is among the others, every element is found there.
        if (memq(lis1, others))
            return LList.Empty;
        srfi1$frame29 frame = new srfi1$frame29();
        frame.equality = equality;
        frame.lists = others;
        return filter(x -> KawaConvert.isTrue(frame.elementTestProc.apply(x)), lis1);
    }

    /** True when x itself (==) is an element of lis. */
    private static boolean memq(Object x, Object lis) {
        // Identity comparison only, never equals.
        for (Object rest = lis; rest instanceof Pair; rest = ((Pair) rest).cdr)
            if (((Pair) rest).car == x)
                return true;
        return false;
    }

    /** A new list of the elements of lis that keep accepts, in order. */
    private static LList filter(Predicate<Object> keep, Object lis) {
        // head is a placeholder pair so the first kept element needs no special case. Nothing kept
        // yields Empty.
        Pair head = new Pair(null, LList.Empty);
        Pair last = head;
        for (Object rest = lis; rest instanceof Pair; rest = ((Pair) rest).cdr) {
            Object element = ((Pair) rest).car;
            if (keep.test(element)) {
                Pair cell = new Pair(element, LList.Empty);
                last.cdr = cell;
                last = cell;
            }
        }
        // The cast holds because head.cdr is always Empty or a Pair.
        return (LList) head.cdr;
    }

    /** The elements of lis that keep accepts, in order, relinked in lis's own pairs. */
    private static Object filter$Ex(Predicate<Object> keep, Object lis) {
        Object result = LList.Empty;
        Pair last = null;
        for (Object rest = lis; rest instanceof Pair; rest = ((Pair) rest).cdr) {
            Pair cell = (Pair) rest;
            if (keep.test(cell.car)) {
                if (last == null)
                    result = cell;
                else
                    last.cdr = cell;
                last = cell;
            }
        }
        // Cuts off the rejected pairs that still follow the last kept one. When nothing is kept,
        // no pair is changed.
        if (last != null)
            last.cdr = LList.Empty;
        return result;
    }
}
