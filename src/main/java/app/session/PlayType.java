/*
 * GameActivity treats only a NORMAL play with tiles as challengeable, and it records the cost of a
 * failed challenge as an INVALID_CHALLENGE_PENALTY play.
 */
package app.session;

/**
 * Kind of a play in the game record. afterGame marks the corrections added when the game ends;
 * isUserWord marks plays whose text is a word the player laid.
 */
public enum PlayType {
    NORMAL(false, true),
    CHALLENGED(false, true),
    INVALID_CHALLENGE_PENALTY(false, false),
    REMAINING_LETTERS(true, false),
    GAME_END_BONUS(true, false),
    OVERTIME_PENALTY(true, false);

    public final boolean afterGame;
    public final boolean isUserWord;

    PlayType(boolean afterGame, boolean isUserWord) {
        this.afterGame = afterGame;
        this.isUserWord = isUserWord;
    }
}
