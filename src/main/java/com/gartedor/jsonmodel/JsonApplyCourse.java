/*
 * Holds one course record as plain fields with getter/setter pairs and no checks or conversion.
 * Setters store the given value or reference as it is, so the teacher list is shared with the
 * caller, not copied. Every reference field stays null until it is set.
 */
package com.gartedor.jsonmodel;

import java.util.List;

public class JsonApplyCourse {
    private int Id;
    private String Name;
    private double Price;
    private double ShowPrice;
    private List<JsonTeacher> Teachers;
    /**
     * Typed as Object, so any value can be held here; callers must check its runtime type before
     * using it.
     */
    private Object Auditions;
    /**
     * Kept as raw text; nothing in this class parses it as a date.
     */
    private String EndDate;
    /**
     * Declared as double, so a caller needing a whole count must round or cast it.
     */
    private double ClassNum;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        this.Price = price;
    }

    public double getShowPrice() {
        return ShowPrice;
    }

    public void setShowPrice(double showPrice) {
        this.ShowPrice = showPrice;
    }

    public List<JsonTeacher> getTeachers() {
        return Teachers;
    }

    public void setTeachers(List<JsonTeacher> teachers) {
        this.Teachers = teachers;
    }

    public Object getAuditions() {
        return Auditions;
    }

    public void setAuditions(Object auditions) {
        this.Auditions = auditions;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
    }

    public double getClassNum() {
        return ClassNum;
    }

    public void setClassNum(double classNum) {
        this.ClassNum = classNum;
    }
}
