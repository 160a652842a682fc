package marker;

/** Marks the application class that holds the injected objects. */
public @interface AppEntry {
}
