package app.sequences;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

abstract class SequenceOpsKt extends SequenceOperatorsBase {
    /**
     * Adds every element in iteration order and returns the same destination. An empty sequence
     * leaves the destination unchanged.
     */
    public static final Collection toCollection(Sequence sequence, Collection collection) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(collection, "destination");
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            collection.add(it.next());
        }
        return collection;
    }

    public static List sequenceToList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // Collects into a fresh ArrayList first, then passes that list to
        // CollectionsKt.optimizeReadOnlyList.
        return CollectionsKt.optimizeReadOnlyList(toMutableList(sequence));
    }

    public static final List toMutableList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return (List) toCollection(sequence, new ArrayList());
    }

    public static Sequence mapSequence(Sequence sequence, Function1 transformer) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(transformer, "transform");
        // Nothing is transformed here; the transformer runs only when the returned sequence is
        // iterated.
        return new TransformingSequence(sequence, transformer);
    }
}
