/*
 * Models where a sign-on event came from as a closed set of Parcelable cases that can be carried
 * in a Bundle or Intent. Cases with no data are singletons: they write one placeholder int and
 * return their shared instance when read, so a round trip gives back an equal object. Cases that
 * carry a Trigger write it with writeParcelable and rebuild it through their own class loader.
 * Each case has its own CREATOR, so a reader must either know the concrete subclass or use
 * readParcelable, which records the class name.
 */
package com.jaltevio.domain.model.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * Every subclass calls the no-argument constructor, so this private property always takes its
 * default; the Trigger-carrying cases declare their own public trigger, and that is the value they
 * parcel.
 */
sealed class SsoEventOrigin(
    private val trigger: Trigger = Trigger.NotSet.instance
) : Parcelable {

    /**
     * Data-free case whose private constructor makes the companion's instance the object that
     * createFromParcel hands back.
     */
    class NotSet private constructor() : SsoEventOrigin() {
        companion object {
            @JvmField
            val instance = NotSet()
            @JvmField
            val CREATOR = object : Parcelable.Creator<NotSet> {
                override fun createFromParcel(parcel: Parcel): NotSet {
                    // The value is thrown away but must still be read to match the int written in
                    // writeToParcel, so any fields written after this object in the same parcel
                    // stay aligned.
                    parcel.readInt()
                    return instance
                }
                override fun newArray(size: Int) = arrayOfNulls<NotSet>(size)
            }
        }
        /**
         * Zero because the parcel holds no file descriptors.
         */
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes a placeholder so the case takes a fixed four-byte slot; the value itself is
            // never checked on read.
            out.writeInt(1)
        }

        /**
         * Equality depends only on type, so any NotSet compares equal, not just the shared
         * instance; this matches the constant hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is NotSet
        }

        /**
         * Fixed constant, so every NotSet hashes the same, as the type-only equals requires.
         */
        override fun hashCode() = 1101793992

        override fun toString() = "NotSet"
    }

    /**
     * Carries the Trigger behind the event; as a data class, its equals, hashCode and toString
     * come from trigger alone.
     */
    data class LatestNews(val trigger: Trigger) : SsoEventOrigin() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<LatestNews> {
                // readParcelable reads back the class name that writeParcelable recorded and loads
                // it with this class loader; the !! turns a null read into a NullPointerException
                // instead of building a case with no trigger.
                override fun createFromParcel(parcel: Parcel): LatestNews =
                    LatestNews(parcel.readParcelable(LatestNews::class.java.classLoader)!!)
                override fun newArray(size: Int) = arrayOfNulls<LatestNews>(size)
            }
        }
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Passes flags on so the nested Trigger is written under the same context, such as
            // PARCELABLE_WRITE_RETURN_VALUE.
            out.writeParcelable(trigger, flags)
        }
    }

    /**
     * Same layout as LatestNews: one nested Trigger parcelable and nothing else.
     */
    data class Authors(val trigger: Trigger) : SsoEventOrigin() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Authors> {
                override fun createFromParcel(parcel: Parcel): Authors =
                    Authors(parcel.readParcelable(Authors::class.java.classLoader)!!)
                override fun newArray(size: Int) = arrayOfNulls<Authors>(size)
            }
        }
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(trigger, flags)
        }
    }

    /**
     * Same single-Trigger parcel layout as LatestNews and Authors.
     */
    data class Topics(val trigger: Trigger) : SsoEventOrigin() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Topics> {
                override fun createFromParcel(parcel: Parcel): Topics =
                    Topics(parcel.readParcelable(Topics::class.java.classLoader)!!)
                override fun newArray(size: Int) = arrayOfNulls<Topics>(size)
            }
        }
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(trigger, flags)
        }
    }

    /**
     * Singleton case parcelled like NotSet: one placeholder int written, one int consumed on read,
     * shared instance returned.
     */
    class MyAccount private constructor() : SsoEventOrigin() {
        companion object {
            @JvmField
            val instance = MyAccount()
            @JvmField
            val CREATOR = object : Parcelable.Creator<MyAccount> {
                override fun createFromParcel(parcel: Parcel): MyAccount {
                    // Consuming the int keeps the parcel position in step with what writeToParcel
                    // wrote.
                    parcel.readInt()
                    return instance
                }
                override fun newArray(size: Int) = arrayOfNulls<MyAccount>(size)
            }
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is MyAccount
        }

        /**
         * Constant hash, consistent with the type-only equals.
         */
        override fun hashCode() = 1603599880

        override fun toString() = "MyAccount"
    }

    /**
     * Another data-free singleton with the same placeholder-int parcel format.
     */
    class Onboarding private constructor() : SsoEventOrigin() {
        companion object {
            @JvmField
            val instance = Onboarding()
            @JvmField
            val CREATOR = object : Parcelable.Creator<Onboarding> {
                override fun createFromParcel(parcel: Parcel): Onboarding {
                    parcel.readInt()
                    return instance
                }
                override fun newArray(size: Int) = arrayOfNulls<Onboarding>(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Onboarding
        }

        override fun hashCode() = -130598956

        override fun toString() = "Onboarding"
    }

    /**
     * Declares explicit types on instance and CREATOR but otherwise follows the other singleton
     * cases.
     */
    class Paywall private constructor() : SsoEventOrigin() {
        companion object {
            @JvmField
            val instance: Paywall = Paywall()

            @JvmField
            val CREATOR: Parcelable.Creator<Paywall> = object : Parcelable.Creator<Paywall> {
                override fun createFromParcel(parcel: Parcel): Paywall {
                    // Read and discarded to match the int written below.
                    parcel.readInt()
                    return instance
                }

                override fun newArray(size: Int) = arrayOfNulls<Paywall>(size)
            }
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Paywall
        }

        override fun hashCode() = 1175760729

        override fun toString() = "Paywall"
    }

    /**
     * Data-free singleton; createFromParcel never builds a new Comments.
     */
    class Comments private constructor() : SsoEventOrigin() {
        companion object {
            @JvmField
            val instance = Comments()

            @JvmField
            val CREATOR = object : Parcelable.Creator<Comments> {
                override fun createFromParcel(parcel: Parcel): Comments {
                    parcel.readInt()
                    return instance
                }

                override fun newArray(size: Int) = arrayOfNulls<Comments>(size)
            }
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Comments
        }

        /**
         * Constant hash, consistent with the type-only equals.
         */
        override fun hashCode() = 94632429

        override fun toString() = "Comments"
    }

    /**
     * Trigger-carrying case with the same one-parcelable layout as LatestNews.
     */
    data class Edit(val trigger: Trigger) : SsoEventOrigin() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Edit> {
                override fun createFromParcel(parcel: Parcel): Edit =
                    Edit(parcel.readParcelable(Edit::class.java.classLoader)!!)

                override fun newArray(size: Int) = arrayOfNulls<Edit>(size)
            }
        }

        /**
         * Zero because the only content is the nested Trigger.
         */
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(trigger, flags)
        }
    }

    /**
     * Trigger-carrying case; equality follows the wrapped trigger.
     */
    data class Puzzle(val trigger: Trigger) : SsoEventOrigin() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Puzzle> {
                override fun createFromParcel(parcel: Parcel): Puzzle =
                    Puzzle(parcel.readParcelable(Puzzle::class.java.classLoader)!!)

                override fun newArray(size: Int) = arrayOfNulls<Puzzle>(size)
            }
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(trigger, flags)
        }
    }

    /**
     * Trigger-carrying case parcelled as a single nested Trigger.
     */
    data class SavedArticles(val trigger: Trigger) : SsoEventOrigin() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedArticles> {
                override fun createFromParcel(parcel: Parcel): SavedArticles =
                    SavedArticles(parcel.readParcelable(SavedArticles::class.java.classLoader)!!)

                override fun newArray(size: Int) = arrayOfNulls<SavedArticles>(size)
            }
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(trigger, flags)
        }
    }

    /**
     * Trigger-carrying case with the same layout as the others.
     */
    data class Subscription(val trigger: Trigger) : SsoEventOrigin() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Subscription> {
                // Subscription's class loader must be able to load whatever Trigger subclass was
                // written, or the read throws instead of returning.
                override fun createFromParcel(parcel: Parcel): Subscription =
                    Subscription(parcel.readParcelable(Subscription::class.java.classLoader)!!)

                override fun newArray(size: Int) = arrayOfNulls<Subscription>(size)
            }
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(trigger, flags)
        }
    }
}
