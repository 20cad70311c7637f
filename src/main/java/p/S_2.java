package p;

/** A capture session of a camera. */
public class S_2 {
}
