package app.random;

import e4.i_2;
import g4.a_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Supplies the Random for the base type from ThreadLocalRandom instead of holding its own
 * instance.
 */
public final class ThreadLocalRandomProvider extends a_2 {

	@Override
	public Random c() {
		// The instance belongs to the calling thread, so it should not be handed to other threads.
		ThreadLocalRandom current = ThreadLocalRandom.current();
		i_2.d(current, "current()");
		return current;
	}
}
