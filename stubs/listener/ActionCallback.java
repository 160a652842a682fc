package listener;

/** Stand-in SDK callback: the action ClickTracker runs. */
public interface ActionCallback {
    void onAction();
}
