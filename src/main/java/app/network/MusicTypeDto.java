/*
 * Category record filled by Gson; an absent id arrives as 0 and an absent name as null.
 */
package app.network;

/** A category as the server sends it. */
public class MusicTypeDto {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
