package v1;

/** Stand-in for an unknown annotation type on app.marker.Marker. */
public @interface b_2 {
}
