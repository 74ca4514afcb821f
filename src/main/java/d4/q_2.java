package d4;

/**
 * Extends kotlin.Function and adds h, which takes three Objects and returns Object.
 */
public interface q_2 extends kotlin.Function {
    Object h(Object obj, Object obj2, Object obj3);
}
