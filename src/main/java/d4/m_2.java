package d4;

/**
 * Extends kotlin.Function and declares no members of its own.
 */
public interface m_2 extends kotlin.Function {
}
