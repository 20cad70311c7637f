/*
 * A mutable box around one nullable value of any type.
 */
package wrapper

class Holder(var value: Any?)
