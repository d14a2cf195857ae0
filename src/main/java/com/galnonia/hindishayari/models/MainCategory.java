/*
 * Pairs a category's display name with its fixed numeric id.
 */
package com.galnonia.hindishayari.models;

public class MainCategory {

    public String name;
    private final int id;

    public MainCategory(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
