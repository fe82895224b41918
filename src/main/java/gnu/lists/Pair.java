package gnu.lists;

/** A list cell: car holds the element, cdr the rest of the list. */
public class Pair extends LList {
    public Object car;
    public Object cdr;

    public Pair(Object car, Object cdr) {
        this.car = car;
        this.cdr = cdr;
    }

    /** The list in Scheme form, such as (a b c), or (a . b) for an improper tail. */
    @Override
    public String toString() {
        // append prints a null car as "null".
        StringBuilder out = new StringBuilder("(").append(car);
        Object rest = cdr;
        for (; rest instanceof Pair; rest = ((Pair) rest).cdr)
            out.append(' ').append(((Pair) rest).car);
        // A tail other than Empty is printed after a dot, so new Pair(1, 2) prints (1 . 2).
        if (rest != Empty)
            out.append(" . ").append(rest);
        return out.append(')').toString();
    }
}
