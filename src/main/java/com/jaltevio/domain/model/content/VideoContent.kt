package com.jaltevio.domain.model.content

import android.os.Parcel
import android.os.Parcelable

/**
 * A video block of an article: its [id] is the player's video id, with its caption and duration (seconds); its
 * [provider] ("jwplayer", else YouTube) names the player.
 */
data class VideoContent(val videoId: String, val caption: String? = null, val duration: Int = 0, val provider: String? = null) : Content(videoId) {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoId)
        dest.writeString(caption)
        dest.writeInt(duration)
        dest.writeString(provider)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoContent> {
            override fun createFromParcel(source: Parcel) = VideoContent(source.readString()!!, source.readString(), source.readInt(), source.readString())
            override fun newArray(size: Int): Array<VideoContent?> = arrayOfNulls(size)
        }
    }
}
