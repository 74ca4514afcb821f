package app.random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.AbstractPlatformRandom;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Supplies the Random for the base type from ThreadLocalRandom instead of holding its own
 * instance.
 */
public final class ThreadLocalRandomProvider extends AbstractPlatformRandom {

	@Override
	public Random getImpl() {
		// The instance belongs to the calling thread, so it should not be handed to other threads.
		ThreadLocalRandom current = ThreadLocalRandom.current();
		Intrinsics.checkNotNullExpressionValue(current, "current()");
		return current;
	}
}
