package app.sequences;

import internal.Intrinsics;

import java.util.Iterator;

abstract class SequenceBuildersKt extends SequenceBuilderBase {
    public static final Sequence constrainOnce(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // A sequence that is already a ConstrainedSequence is returned as is, so wrapping twice
        // never adds a layer.
        return sequence instanceof ConstrainedSequence ? sequence : new ConstrainedSequence(sequence);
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
