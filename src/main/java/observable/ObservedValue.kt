/*
 * An immutable wrapper for one value, which may be null, passed to i_2 observers.
 */
package observable

class ObservedValue(val value: Any?)
