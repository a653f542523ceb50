package com.solrodor.library.data.data

/**
 * Marks the models that a list shows as rows (articles, content blocks).
 */
interface Item
