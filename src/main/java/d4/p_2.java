package d4;

/**
 * Extends kotlin.Function and adds i, which takes two Objects and returns Object.
 */
public interface p_2 extends kotlin.Function {
    Object i(Object obj, Object obj2);
}
