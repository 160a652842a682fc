package base;

/** Stand-in for the SDK's configuration: the settings value the app hands to SdkHelper.init. */
public final class AppConfig {
    public static final String SETTINGS = "{}";

    private AppConfig() {
    }
}
