package clicks

/** A tap on a row of a list: the adapter position of the row. */
interface Event {
    val position: Int
}
