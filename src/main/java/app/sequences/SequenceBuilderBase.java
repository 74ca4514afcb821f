package app.sequences;

/**
 * Base of SequenceBuildersKt. It holds no members: the builders are all static.
 */
abstract class SequenceBuilderBase {
}
