package kawa.lib;

import gnu.expr.KawaConvert;
import gnu.lists.Pair;
import gnu.mapping.Procedure;

/** Scheme list procedures. */
public class lists {
    /** The first tail of lis whose car e gives a true (test x e), or false when there is none. */
    public static Object member(Object x, Object lis, Procedure test) {
        for (Object tail = lis; tail instanceof Pair; tail = ((Pair) tail).cdr)
            if (KawaConvert.isTrue(test.apply(x, ((Pair) tail).car)))
                return tail;
        return Boolean.FALSE;
    }
}
