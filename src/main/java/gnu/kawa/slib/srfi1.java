package gnu.kawa.slib;

import gnu.expr.KawaConvert;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.mapping.Procedure;

import java.util.ArrayList;
import java.util.List;

/** SRFI 1 list procedures. */
public class srfi1 {
    /**
     * (every pred lis1 lis2 ...): pred applied to the lists' elements in step, up to the end of the
     * shortest list; false at the first false result, else the last result, true with no elements.
     */
    public static Object every$V(Procedure pred, Object lis1, LList lists) {
        List<Object> tails = new ArrayList<>();
        tails.add(lis1);
        for (Object rest = lists; rest instanceof Pair; rest = ((Pair) rest).cdr)
            tails.add(((Pair) rest).car);
        Object[] args = new Object[tails.size()];
        Object result = Boolean.TRUE;
        for (;;) {
            for (int i = 0; i < args.length; i++) {
                if (!(tails.get(i) instanceof Pair))
                    return result;
                Pair cell = (Pair) tails.get(i);
                args[i] = cell.car;
                tails.set(i, cell.cdr);
            }
            result = pred.apply(args);
            if (!KawaConvert.isTrue(result))
                return Boolean.FALSE;
        }
    }
}
