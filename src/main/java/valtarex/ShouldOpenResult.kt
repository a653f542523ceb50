/*
 * Carries whether to show the notice and whether only updating is allowed.
 */
package valtarex

data class ShouldOpenResult(val shouldBeOpened: Boolean, val onlyUpdateAllowed: Boolean){
    companion object {
        val none = ShouldOpenResult(false,false)
    }
}
