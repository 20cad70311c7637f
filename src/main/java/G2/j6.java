/*
 * An empty class that declares no fields or methods of its own.
 */
package G2;

public class j6 {
}
