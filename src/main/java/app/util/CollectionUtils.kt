/*
 * Copies a collection into an array whose final length follows the iterator rather than the
 * reported size, which only sizes the first allocation. Reading more elements grows the array, and
 * reading fewer trims it. toArray returns an Object array, sharing EMPTY_OBJECT_ARRAY when there
 * is nothing to copy. toArrayInto fills the caller's array when it is large enough.
 */
package app.util

import java.util.Arrays

abstract class CollectionUtils {

    companion object {

        @JvmField
        val EMPTY_OBJECT_ARRAY = arrayOf<Any?>()

        @JvmStatic
        fun toArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size == 0) return EMPTY_OBJECT_ARRAY
            val it = collection.iterator()
            if (!it.hasNext()) return EMPTY_OBJECT_ARRAY
            var objs = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                objs[i++] = it.next()
                if (i >= objs.size) {
                    if (!it.hasNext()) {
                        return objs
                    }
                    // Grows by half, so i = 10 gives 31 ushr 1 = 15. For huge i the wrapped result
                    // is not above i, so the cap Integer.MAX_VALUE - 2 applies, and
                    // OutOfMemoryError is thrown once the cap is reached.
                    var newCap = (i * 3 + 1).ushr(1)
                    if (newCap <= i) {
                        newCap = Integer.MAX_VALUE - 2
                        if (i >= Integer.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                    }
                    objs = Arrays.copyOf(objs, newCap)
                }
                else if (!it.hasNext()) {
                    // Fewer elements than size came back, so the array is trimmed to the i read.
                    return Arrays.copyOf(objs, i)
                }
            }
        }

        @JvmStatic
        fun toArrayInto(collection: Collection<*>, a: Array<Any?>): Array<Any?> {
            var a : Array<Any?> = a
            var size = collection.size
            if (size == 0) {
                if (a.size > 0) a[0] = null
                return a
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                if (a.size > 0) a[0] = null
                return a
            }
            @Suppress("UNCHECKED_CAST")
            var objs : Array<Any?> = if (size <= a.size) a else java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>
            var i = 0
            while (true) {
                objs[i++] = it.next()
                if (i >= objs.size) {
                    if (!it.hasNext()) {
                        return objs
                    }
                    var newCap = (i * 3 + 1).ushr(1)
                    if (newCap <= i) {
                        newCap = Integer.MAX_VALUE - 2
                        if (i >= Integer.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                    }
                    objs = Arrays.copyOf(objs, newCap)
                }
                else if (!it.hasNext()) {
                    // Ending short inside the caller's array returns that array with a null after
                    // the last element; any other array is trimmed to i.
                    if (objs === a) {
                        a[i] = null
                        return a
                    }
                    return Arrays.copyOf(objs, i)
                }
            }
        }
    }
}
