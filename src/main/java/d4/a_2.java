package d4;

/**
 * Extends kotlin.Function and adds c(), which takes no arguments and returns Object.
 */
public interface a_2 extends kotlin.Function {
    Object c();
}
