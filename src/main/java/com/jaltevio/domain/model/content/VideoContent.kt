package com.jaltevio.domain.model.content

import android.os.Parcel
import android.os.Parcelable

/** A video block of an article: its [id] is the player's video id (a YouTube id), with its caption. */
data class VideoContent(val videoId: String, val caption: String? = null) : Content(videoId) {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoId)
        dest.writeString(caption)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoContent> {
            override fun createFromParcel(source: Parcel) = VideoContent(source.readString()!!, source.readString())
            override fun newArray(size: Int): Array<VideoContent?> = arrayOfNulls(size)
        }
    }
}
