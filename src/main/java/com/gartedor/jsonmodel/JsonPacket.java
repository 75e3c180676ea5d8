/*
 * A packet record with getters only and no setters or constructor, so its fields get values only
 * from a reflective JSON parse. A field with no matching key keeps 0 or null.
 */
package com.gartedor.jsonmodel;

/**
 * Packet record as the server sends it; keys match these capitalized fields.
 */
public class JsonPacket {
    private int Id;
    private String Name;
    private String Time;
    private int AdminId;
    private int TagId;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getTime() {
        return Time;
    }

    public int getAdminId() {
        return AdminId;
    }

    public int getTagId() {
        return TagId;
    }
}
