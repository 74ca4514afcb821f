package d4;

/**
 * Extends t3.c_2 and declares no members of its own.
 */
public interface o_2 extends t3.c_2 {
}
