package d4;

/**
 * Extends t3.c_2 and adds k, which takes one Object and returns Object.
 */
public interface l_2 extends t3.c_2 {
    Object k(Object obj);
}
