package d4;

/**
 * Extends t3.c_2 and adds c(), which takes no arguments and returns Object.
 */
public interface a_2 extends t3.c_2 {
    Object c();
}
