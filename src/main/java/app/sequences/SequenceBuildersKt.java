package app.sequences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;

import java.util.Iterator;

abstract class SequenceBuildersKt extends SequenceBuilderBase {
    public static final Sequence constrainOnce(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // A sequence that is already a ConstrainedOnceSequence is returned as is, so wrapping twice
        // never adds a layer.
        return sequence instanceof ConstrainedOnceSequence ? sequence : new ConstrainedOnceSequence(sequence);
    }

    public static Sequence iteratorToSequence(final Iterator it) {
        Intrinsics.checkNotNullParameter(it, "<this>");
        // Every call to iterator() returns the same iterator, so the elements can be walked only
        // once.
        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                return it;
            }
        });
    }
}
