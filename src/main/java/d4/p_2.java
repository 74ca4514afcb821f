package d4;

/**
 * Extends t3.c_2 and adds i, which takes two Objects and returns Object.
 */
public interface p_2 extends t3.c_2 {
    Object i(Object obj, Object obj2);
}
