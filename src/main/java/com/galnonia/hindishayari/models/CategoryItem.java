/*
 * Holds one entry's name and count as parsed from the categories response; only the count can
 * change after construction.
 */
package com.galnonia.hindishayari.models;

public class CategoryItem {

    private final String name;
    private int count;

    public CategoryItem(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
