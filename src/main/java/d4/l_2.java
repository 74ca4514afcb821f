package d4;

/**
 * Extends kotlin.Function and adds k, which takes one Object and returns Object.
 */
public interface l_2 extends kotlin.Function {
    Object k(Object obj);
}
