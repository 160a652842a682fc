package entry;

/** Marks an activity or fragment that the app injects. */
public @interface FragmentEntry {
}
