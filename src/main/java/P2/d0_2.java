/*
 * A concrete H_2 that adds nothing; its package-private constructor is called by E_2.h and H_2.w.
 */
package P2;

public class d0_2 extends H_2 {
    d0_2(Object[] items) {
        super(items);
    }
}
