package com.jaltevio.mvi

/**
 * What an intent asks the model to do.
 */
interface MviAction
