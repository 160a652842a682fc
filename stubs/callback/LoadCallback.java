package callback;

/** Stand-in SDK callback: the answer of ScreenTracker.loadPage. */
public interface LoadCallback {
    void onResult(boolean isSuccess);
}
