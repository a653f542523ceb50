/*
 * Collects block fields through chained setters, each of which returns the same builder, and turns
 * them into a Content in build. generateId derives the id from the table id and the content type.
 * build needs both setArticleContentType and setTableId to have been called.
 */
package com.solrodor.library.data.data

import app.util.CollectionUtils

class ContentBuilder{

    private var tableId: String? = null
    private var orderInParent: Int = 0
    private var text: String? = null
    private var caption: String? = null
    private var title: String? = null
    private var imageSrc: String? = null
    /**
     * Width and height start at 0 rather than null, so an unset dimension is parcelled as present
     * with the value 0.
     */
    private var imageWidth: Int? = 0
    private var imageHeight: Int? = 0
    private var articleContentType: String? = null
    private var videoSubType: String? = null
    private var videoId: String? = null
    private var tweetId: String? = null
    private var instagramId: String? = null
    private var instagramHtml: String? = null
    private var imageCredit: String? = null

    /**
     * Starts from the table id's integer value when it parses, otherwise from its string hashCode,
     * and then adds the content type's hashCode. For example, table id "42" and type "text" give
     * 42 + "text".hashCode(), and Int addition wraps on overflow.
     */
    private fun generateId(): Int{
        var hash: Int = try{ tableId!!.toInt() }
            catch (e: NumberFormatException){ tableId?.hashCode() ?:
                arrayOf(text, imageSrc, videoId, tweetId, instagramId, imageCredit).contentHashCode() }
        hash += articleContentType?.let { it.hashCode() } ?: 0

        return hash
    }

    fun build(): Content{
        // A missing content type fails here with IllegalArgumentException. If tableId was never
        // set, build then fails with a NullPointerException from the !! in generateId.
        if(CollectionUtils.isNullOrEmpty(articleContentType)){
            throw IllegalArgumentException("Content type cannot be null")
        }

        return Content(generateId(), articleContentType!!, tableId!!, orderInParent, text, caption, title, imageSrc, imageWidth, imageHeight, videoSubType, videoId, tweetId, instagramId, instagramHtml, imageCredit)
    }

    fun setArticleContentType(articleContentType: String): ContentBuilder{ this.articleContentType = articleContentType; return this}
    fun setCaption(caption: String?): ContentBuilder{ this.caption = caption; return this}
    fun setImageCredit(imageCredit: String?): ContentBuilder{ this.imageCredit = imageCredit; return this}
    fun setImageHeight(imageHeight: Int?): ContentBuilder{ this.imageHeight = imageHeight; return this}
    fun setImageSrc(imageSrc: String?): ContentBuilder{ this.imageSrc = imageSrc; return this}
    fun setImageWidth(imageWidth: Int?): ContentBuilder{ this.imageWidth = imageWidth; return this}
    fun setInstagramHtml(instagramHtml: String?): ContentBuilder{ this.instagramHtml = instagramHtml; return this}
    fun setInstagramId(instagramId: String?): ContentBuilder{ this.instagramId = instagramId; return this}
    fun setOrderInParent(orderInParent: Int): ContentBuilder{ this.orderInParent = orderInParent; return this}
    fun setTableId(tableId: String): ContentBuilder{ this.tableId = tableId; return this}
    fun setText(text: String?): ContentBuilder{ this.text = text; return this}
    fun setTitle(title: String?): ContentBuilder{ this.title = title; return this}
    fun setTweetId(tweetId: String?): ContentBuilder{ this.tweetId = tweetId; return this}
    fun setVideoId(videoId: String?): ContentBuilder{ this.videoId = videoId; return this}
    fun setVideoSubType(videoSubType: String?): ContentBuilder{ this.videoSubType = videoSubType; return this}
}
