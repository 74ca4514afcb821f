package app.sequences;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

import java.util.Iterator;
import java.util.List;

/**
 * Public entry points that forward to the package-private helpers in SequenceOpsKt and
 * SequenceBuildersKt.
 */
public abstract class SequencesKt extends SequenceOpsKt {
    public static Sequence asSequence(Iterator it) {
        return SequenceBuildersKt.iteratorToSequence(it);
    }

    public static Sequence mapSequence(Sequence sequence, Function1 transformer) {
        return SequenceOpsKt.mapSequence(sequence, transformer);
    }

    public static List sequenceToList(Sequence sequence) {
        return SequenceOpsKt.sequenceToList(sequence);
    }
}
