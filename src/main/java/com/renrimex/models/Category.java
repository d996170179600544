package com.renrimex.models;

/**
 * A category of puzzles as CategoriesParser reads it from the categories XML.
 */
public class Category {
    public String categoryID;
    public String icon;
    public String image;
    public String name;
    public String description;

    public Category(String categoryID, String icon, String image, String name, String description) {
        this.categoryID = categoryID;
        this.icon = icon;
        this.image = image;
        this.name = name;
        this.description = description;
    }
}
