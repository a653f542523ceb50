/*
 * Parcelable holder for login input, written by hand rather than generated: an email, an optional
 * password and the redirectFromLinking flag, with equality by value.
 */
package com.jaltevio.domain.model.auth

import android.os.Parcel
import android.os.Parcelable

class LoginParams(
    val email: String,
    val password: String?,
    val redirectFromLinking: Boolean
) : Parcelable {
    /**
     * Reads the values in the same order writeToParcel writes them. A null email string becomes
     * empty, and any nonzero byte reads as true, so a written 1 comes back true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?: "",
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(password)
        parcel.writeByte(if (redirectFromLinking) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginParams) return false

        if (email != other.email) return false
        if (password != other.password) return false
        if (redirectFromLinking != other.redirectFromLinking) return false

        return true
    }

    /**
     * Combines the fields with the usual 31 multiplier, matching the fields equals compares; a
     * null password contributes 0.
     */
    override fun hashCode(): Int {
        var result = email.hashCode()
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + redirectFromLinking.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoginParams(email=$email, password=$password, redirectFromLinking=$redirectFromLinking)"
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances from a Parcel, hence the
     * companion's name.
     */
    companion object CREATOR : Parcelable.Creator<LoginParams> {
        override fun createFromParcel(parcel: Parcel): LoginParams {
            return LoginParams(parcel)
        }

        override fun newArray(size: Int): Array<LoginParams?> {
            return arrayOfNulls(size)
        }
    }
}
