/*
 * Marker implementation with no members of its own.
 */
package marker;

import common.Marker;

public final class EmptyMarker implements Marker {
}
