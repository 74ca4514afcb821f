package app.sequences;

/**
 * Base of SequenceOpsKt. It holds no members: the operators are all static.
 */
abstract class SequenceOperatorsBase {
}
