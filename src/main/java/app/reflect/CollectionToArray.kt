package app.reflect

import java.util.Arrays

@JvmField
public val EMPTY_ARRAY: Array<Any?> = emptyArray()

/**
 * Copies the elements of [collection] into a new array, following the iterator
 * even when it yields more or fewer elements than the collection's size.
 */
public fun toArray(collection: Collection<*>): Array<Any?> {
    // The size is only the starting capacity. The iterator decides the final length.
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        // A non-zero size whose iterator yields nothing still returns EMPTY_ARRAY.
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any?>(size)
            var i = 0
            while (true) {
                val next = i + 1
                result[i] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // Grow by about half when the iterator has more elements than announced
                    var newSize = (next * 3 + 1) ushr 1
                    // If next * 3 + 1 overflows, the result can drop to or below next. Capacity
                    // then jumps to 2147483645, and a full array of that size throws.
                    if (newSize <= next) {
                        if (next >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // Trims to the elements actually seen. A size of 5 with 3 elements gives
                    // length 3.
                    return Arrays.copyOf(result, next)
                }
                i = next
            }
        }
    }
    return EMPTY_ARRAY
}

/**
 * Copies the elements of [collection] into [array] when they fit, otherwise into a new
 * array of the same component type. When [array] is used and has room left, the slot
 * after the last element is set to null.
 */
@Suppress("UNCHECKED_CAST")
public fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    var i = 0
    if (size == 0) {
        if (array.size > 0) {
            // Nulls the first slot so that the caller can tell where the copied elements end.
            array[0] = null
        }
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            // The caller's array is reused when it fits. Otherwise a new array keeps its component
            // type.
            var result: Array<Any?> = if (size <= array.size) {
                array
            } else {
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            while (true) {
                val next = i + 1
                result[i] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // Grow by about half when the iterator has more elements than announced
                    var newSize = (next * 3 + 1) ushr 1
                    if (newSize <= next) {
                        if (next >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    if (result === array) {
                        // The else branch guarantees next < array.size, so this null marks the end
                        // of the copied elements.
                        array[next] = null
                        return array
                    }
                    return Arrays.copyOf(result, next)
                }
                i = next
            }
        }
        // Same as the empty case when the iterator yields nothing despite a non-zero size.
        if (array.size > 0) {
            array[0] = null
        }
    }
    return array
}
