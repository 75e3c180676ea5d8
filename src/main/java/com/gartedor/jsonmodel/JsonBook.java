/*
 * Holds one book record as private fields with accessors that store and return values unchanged:
 * an id, a name, an author, two URL strings, a time string, an admin id and a tag string.
 * Reference fields are null until set, and int fields are 0.
 */
package com.gartedor.jsonmodel;

public class JsonBook {
    private int Id;

    private String Name;

    private String Author;

    private String FaceUrl;

    private String PDFUrl;

    /**
     * Stored as plain text; nothing here parses it into a date type.
     */
    private String Time;
    private int AdminId;

    private String TagString;

    /**
     * The parameter has the same name as the field, so the this. qualifier is what makes the
     * assignment reach the field.
     */
    public void setId(int Id) {
        this.Id = Id;
    }

    public int getId() {
        return this.Id;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return this.Name;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public String getAuthor() {
        return this.Author;
    }

    public void setFaceUrl(String FaceUrl) {
        this.FaceUrl = FaceUrl;
    }

    public String getFaceUrl() {
        return this.FaceUrl;
    }

    public void setPDFUrl(String PDFUrl) {
        this.PDFUrl = PDFUrl;
    }

    public String getPDFUrl() {
        return this.PDFUrl;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getTime() {
        return this.Time;
    }

    public int getAdminId() {
        return AdminId;
    }

    /**
     * The parameter name is lowercase, so the unqualified AdminId here refers to the field.
     */
    public void setAdminId(int adminId) {
        AdminId = adminId;
    }

    public String getTagString() {
        return TagString;
    }

    public void setTagString(String tagString) {
        TagString = tagString;
    }
}
