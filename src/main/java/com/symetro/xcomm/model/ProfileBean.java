/*
 * Holds a profile's name and its button values as one string. Both fields can be set through the
 * constructor or the setters, and clone builds a new instance from the current values.
 */
package com.symetro.xcomm.model;

public class ProfileBean implements Cloneable {

    private String name;
    private String buttonValues;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getButtonValues() {
        return buttonValues;
    }

    public void setButtonValues(String buttonValues) {
        this.buttonValues = buttonValues;
    }

    public ProfileBean() {
    }

    public ProfileBean(String name, String buttonValues) {
        this.name = name;
        this.buttonValues = buttonValues;
    }

    @Override
    public ProfileBean clone() {
        // Builds the copy with the two-argument constructor instead of super.clone(), so the
        // result is always a plain ProfileBean that holds the same two String references.
        return new ProfileBean(this.getName(), this.getButtonValues());
    }

    @Override
    public String toString() {
        return "ProfileBean{" +
                "name='" + name + '\'' +
                ", buttonValues='" + buttonValues + '\'' +
                '}';
    }
}
