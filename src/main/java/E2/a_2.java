/*
 * An empty class that declares no fields or methods of its own.
 */
package E2;

public class a_2 {
}
