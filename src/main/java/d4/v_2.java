package d4;

/**
 * Extends kotlin.Function and declares no members of its own.
 */
public interface v_2 extends kotlin.Function {
}
