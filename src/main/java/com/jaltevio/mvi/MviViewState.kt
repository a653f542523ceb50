package com.jaltevio.mvi

/**
 * Everything a view renders at one moment.
 */
interface MviViewState
