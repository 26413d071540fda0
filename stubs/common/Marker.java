// Stand-in for the library marker interface that marker.EmptyMarker implements.
package common;

public interface Marker {
}
