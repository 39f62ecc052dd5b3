/*
 * Checks that whileSelect repeats its select until a clause returns false.
 */
package kotlinx.coroutines.selects

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class WhileSelectTest {

    @Test
    fun loopsUntilAClauseYieldsFalse() = runBlocking {
        val numbers = Channel<Int>(Channel.UNLIMITED)
        // The unlimited channel takes all five sends at once, so trySend does not fail here.
        listOf(1, 2, 3, 0, 4).forEach { numbers.trySend(it) }
        val taken = mutableListOf<Int>()
        whileSelect {
            // The clause returns false on 0, so 0 is kept but 4 is never taken.
            numbers.onReceive { taken += it; it != 0 }
        }
        assertEquals(listOf(1, 2, 3, 0), taken)
    }
}
