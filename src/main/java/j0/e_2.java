package j0;

/** Counts of a decoder's work. */
public class e_2 {
}
