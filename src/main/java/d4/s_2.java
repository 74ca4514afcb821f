package d4;

/**
 * Extends kotlin.Function and declares no members of its own.
 */
public interface s_2 extends kotlin.Function {
}
