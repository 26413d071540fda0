// Stand-in for androidx.core's ViewCompat: only the map the inlined transition code reads.
package compat;

import java.util.WeakHashMap;

public final class ViewCompat {
    public static final WeakHashMap viewInfoMap = new WeakHashMap();
}
