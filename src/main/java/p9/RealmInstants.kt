package p9

import io.realm.kotlin.types.RealmInstant
import java.util.Date

/** The instant of [date], to the millisecond. */
fun RealmInstant.Companion.fromDate(date: Date): RealmInstant =
    from(Math.floorDiv(date.time, 1000L), (Math.floorMod(date.time, 1000L) * 1_000_000L).toInt())
