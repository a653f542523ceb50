package com.jaltevio.mvi

/**
 * The outcome of an action, folded into the view state.
 */
interface MviResult
