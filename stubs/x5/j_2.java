package x5;

/** Stand-in for an unknown annotation type on app.marker.Marker. */
public @interface j_2 {
}
