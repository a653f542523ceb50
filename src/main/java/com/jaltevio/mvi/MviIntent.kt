package com.jaltevio.mvi

/**
 * What a view emits: a user's intention.
 */
interface MviIntent
