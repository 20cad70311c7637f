/*
 * An empty class that declares no fields or methods of its own.
 */
package o2;

public class g {
}
