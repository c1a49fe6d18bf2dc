// Stands in for androidx SparseArrayCompat: it is the platform SparseArray.
package collections

import android.util.SparseArray

class SparseObjectArray<E> : SparseArray<E>()
