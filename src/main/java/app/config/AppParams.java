/*
 * Supplies the server credentials and base URL, reading each from a system property on every call
 * with a fixed fallback, so a property changed at run time takes effect at the next call.
 */
package app.config;

/**
 * The app's credentials for the music server and the server's base URL. Each is read from a JVM
 * system property when given (atsong.appId, atsong.appSecret, atsong.baseUrl), so a run or a test
 * can point the app at another server.
 */
public final class AppParams {
    private AppParams() {
    }

    public static String getAppId() {
        return System.getProperty("atsong.appId", "atsong-android");
    }

    public static String getAppSecret() {
        return System.getProperty("atsong.appSecret", "atsong-secret");
    }

    /**
     * ApiClient compares this value with the URL its Retrofit instance was built on; Retrofit
     * rejects a base URL whose path does not end in a slash.
     */
    public static String getBaseUrl() {
        return System.getProperty("atsong.baseUrl", "https://music.example/");
    }
}
