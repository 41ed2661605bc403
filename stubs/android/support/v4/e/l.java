// Stand-in for android.support.v4.util.SparseArrayCompat (ProGuard name android.support.v4.e.l):
// an int-keyed map ordered by key. b(int,E)=put, b()=size, d(int)=keyAt, f(int)=indexOfKey,
// a(int)=get, e(int)=valueAt.
package android.support.v4.e;

import android.util.SparseArray;

public class l<E> {
    private final SparseArray<E> map = new SparseArray<>();

    public void b(int key, E value) {
        map.put(key, value);
    }

    public int b() {
        return map.size();
    }

    public int d(int index) {
        return map.keyAt(index);
    }

    public int f(int key) {
        return map.indexOfKey(key);
    }

    public E a(int key) {
        return map.get(key);
    }

    public E e(int index) {
        return map.valueAt(index);
    }
}
