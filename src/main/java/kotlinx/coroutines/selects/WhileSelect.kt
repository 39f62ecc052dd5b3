package kotlinx.coroutines.selects

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Calls [select] in a loop until an intermediate [select] returns `false`.
 *
 * This function is equivalent to the following code:
 * ```
 * while (select(builder)) {}
 * ```
 */
@ExperimentalCoroutinesApi
public suspend inline fun whileSelect(crossinline builder: SelectBuilder<Boolean>.() -> Unit) {
    // A fresh select runs on each pass, and the loop stops when the chosen clause yields false.
    while (select(builder)) {/* next iteration */}
}
