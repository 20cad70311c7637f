package c2;

/** The context events are stored under. */
public class b_2 {
}
