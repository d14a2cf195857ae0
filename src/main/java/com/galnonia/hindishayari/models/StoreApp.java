/*
 * Plain bean filled through its setters, so each field stays null until it is set; the rating is
 * kept as text, not a number.
 */
package com.galnonia.hindishayari.models;

/**
 * An app offered in the trending-apps dialog; iconName names its drawable.
 */
public class StoreApp {

    private String name;
    private String description;
    /**
     * The tests expect this id in the store link opened when the app's row is tapped, and expect
     * apps whose package is installed to be left out.
     */
    private String packageName;
    private String iconName;
    private String rating;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
