/*
 * Builds three string lists and prints the intersection, difference and in-place intersection of
 * fruit against the others, with equals as the element comparison.
 */
import gnu.kawa.slib.srfi1;
import gnu.lists.LList;
import gnu.mapping.Procedure;

/** Prints the three list-set operations on lists of strings. */
public class LsetExample {
    public static void main(String[] args) {
        Procedure equal = new Procedure() {
            @Override
            public Object apply(Object... pair) {
                return pair[0].equals(pair[1]);
            }
        };
        LList fruit = LList.makeList("apple", "banana", "cherry", "date");
        LList red = LList.makeList("cherry", "apple", "strawberry");
        LList sweet = LList.makeList("date", "apple", "cherry");
        System.out.println(srfi1.lsetIntersection$V(equal, fruit, LList.makeList(red, sweet)));
        System.out.println(srfi1.lsetDifference$V(equal, fruit, LList.makeList(red)));
        // Runs last because the in-place form relinks fruit's own pairs through filter$Ex, so
        // fruit may no longer hold all four fruits afterwards.
        System.out.println(srfi1.lsetIntersection$Ex$V(equal, fruit, LList.makeList(sweet)));
    }
}
