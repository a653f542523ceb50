package com.jaltevio.domain.model.content

import android.os.Parcel
import android.os.Parcelable

/** A video block of an article: its [id] is the player's video id (a YouTube id), with its caption and duration (seconds). */
data class VideoContent(val videoId: String, val caption: String? = null, val duration: Int = 0) : Content(videoId) {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoId)
        dest.writeString(caption)
        dest.writeInt(duration)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoContent> {
            override fun createFromParcel(source: Parcel) = VideoContent(source.readString()!!, source.readString(), source.readInt())
            override fun newArray(size: Int): Array<VideoContent?> = arrayOfNulls(size)
        }
    }
}
