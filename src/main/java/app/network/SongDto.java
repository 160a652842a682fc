/*
 * Song record filled by Gson from the list call; a field missing from the JSON stays null, or 0
 * for type, and no code here resolves the relative URLs.
 */
package app.network;

/** A song as the server sends it; the image and music URLs are relative to the server. */
public class SongDto {
    private String name;
    private int type;
    private String imageUrl;
    private String musicUrl;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }
}
