/*
 * Immutable pair of a category's server id and display name; Song's type field holds this id.
 */
package com.obvetro.atsong.data.model;

/** A song category: Home makes a filter button of each. */
public class MusicType {
    private final int id;
    private final String name;

    public MusicType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
