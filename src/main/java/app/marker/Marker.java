package app.marker;

/**
 * Declares no members, so only its two annotations carry meaning.
 */
@v1.b_2
@x5.j_2
public interface Marker {
}
