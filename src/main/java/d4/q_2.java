package d4;

/**
 * Extends t3.c_2 and adds h, which takes three Objects and returns Object.
 */
public interface q_2 extends t3.c_2 {
    Object h(Object obj, Object obj2, Object obj3);
}
