/*
 * Error used when neither a video object nor an id was passed.
 */
package com.solrodor.news.ui.video.brightcove

class MissingBrightcoveExtrasException : Exception("You need to pass a video object or id!")
