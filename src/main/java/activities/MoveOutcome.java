package activities;

/**
 * Enum to determine the move outcome, which can be done, redo or penalty
 *
 */
enum MoveOutcome {
	DONE,
	REDO,
	PENALTY;
}
