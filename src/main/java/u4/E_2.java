/*
 * Declares an empty public class with no fields or methods.
 */
package u4;

public class E_2 {
}
