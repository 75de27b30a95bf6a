/*
 * Holds one filter option: a label, an optional numeric value and a mutable checked state.
 */
package unnamed

data class FilterData(
    val label: String,
    val value: Int? = null,
    var isChecked: Boolean = false
)
