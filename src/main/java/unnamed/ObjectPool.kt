/*
 * Hands out reusable PoolItem objects under a lock, creating the slot array and the items on
 * demand and counting how many are in use. acquire scans the slots round-robin from nextIndex
 * until an item accepts tryAcquire. release lowers the count and resumes the continuations taken
 * from the released item. An optional ObjectTracker, created by getTracker, is told of each count
 * change after the lock is released.
 */
package unnamed

import kotlin.coroutines.Continuation

abstract class ObjectPool {

    @JvmField
    var items: Array<PoolItem?>? = null

    @JvmField
    var inUseCount = 0

    @JvmField
    var nextIndex = 0

    @JvmField
    var tracker: ObjectTracker? = null

    abstract fun createItem(): PoolItem

    abstract fun createItemArray(): Array<PoolItem?>

    fun acquire(): PoolItem {
        val result: PoolItem
        val usageTracker: ObjectTracker?
        synchronized(this) {
            var array = items
            if (array == null) {
                array = createItemArray()
                items = array
            } else if (inUseCount >= array.size) {
                // When the in-use count reaches the array size, the array doubles. For example, 4
                // slots become 8, with slots 4 to 7 null, so the scan can create new items there.
                array = array.copyOf(array.size * 2)
                items = array
            }
            // Walk the slots round-robin from nextIndex until one can be taken
            var index = nextIndex
            var item: PoolItem
            do {
                item = array[index] ?: createItem().also { array[index] = it }
                index++
                if (index >= array.size) {
                    index = 0
                }
            } while (!item.tryAcquire(this))
            // The next acquire starts scanning just after the slot that was taken.
            nextIndex = index
            inUseCount++
            result = item
            usageTracker = tracker
        }
        usageTracker?.adjust(1)
        return result
    }

    fun release(item: PoolItem) {
        val usageTracker: ObjectTracker?
        val waitList: Array<Continuation<Unit>?>
        synchronized(this) {
            inUseCount--
            usageTracker = tracker
            if (inUseCount == 0) {
                // With nothing in use, scanning restarts from slot 0.
                nextIndex = 0
            }
            waitList = item.takeContinuations(this)
        }
        // Resume everything that was waiting on the released item
        for (it in waitList) {
            it?.resumeWith(Result.Companion.success(Unit))
        }
        usageTracker?.adjust(-1)
    }

    fun getTracker(): ObjectTracker {
        synchronized(this) {
            // A tracker created here starts from the current in-use count.
            return tracker ?: ObjectTracker(inUseCount).also {
                tracker = it
            }
        }
    }
}
