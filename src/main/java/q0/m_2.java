package q0;

/** A multivariant playlist. */
public class m_2 {
}
