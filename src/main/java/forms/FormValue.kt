package forms

/** A form field's value under its key; as text it is the value itself (what a check of the value is handed). */
data class FormValue(val key: String, val value: String) {
    override fun toString(): String = value
}
