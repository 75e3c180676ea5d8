/*
 * A read-only pair of ints set from the JSON by field name; a key that is absent leaves 0.
 */
package com.gartedor.jsonmodel;

/**
 * A subscription course and the Id of its newest book, as the update check receives them.
 */
public class JsonSubscribeCourse {
    private int Id;
    private int BookId;

    public int getId() {
        return Id;
    }

    public int getBookId() {
        return BookId;
    }
}
