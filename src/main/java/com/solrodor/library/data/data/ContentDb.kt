/*
 * A flat record of one content block tied to its topic, parent article and parent table. It has no
 * generated id, no instagram HTML and no Parcel support, and its optional fields default to empty
 * strings and zero dimensions.
 */
package com.solrodor.library.data.data

class ContentDb(val topicKey: String,
                val parentArticleId: String,
                val parentTableId: String,
                val orderInParent: Int, val contentType: String,
                val text: String? = "", val caption: String? = "", val title: String? = "", val imageSrc: String? = "",
                val imageWidth: Int? = 0, val imageHeight: Int? = 0, val videoSubType: String? = "",
                val videoId: String? = "", val tweetId: String? = "",
                val instagramId: String? = "", val imageCredit: String? = "")
