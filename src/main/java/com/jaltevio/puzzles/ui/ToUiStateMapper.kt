/*
 * Turns each view event into the store input of the same kind, one to one, carrying the value of
 * Open and Select across unchanged.
 */
package com.jaltevio.puzzles.ui

internal object ToUiStateMapper : (PuzzleEvent) -> PuzzleUiState {
    override fun invoke(event: PuzzleEvent): PuzzleUiState {
        return when(event) {
            PuzzleEvent.Load -> { PuzzleUiState.Load }
            PuzzleEvent.Retry -> { PuzzleUiState.Retry }
            is PuzzleEvent.Open -> { PuzzleUiState.Open(event.value) }
            is PuzzleEvent.Select -> { PuzzleUiState.Select(event.value) }
        }
    }
}
