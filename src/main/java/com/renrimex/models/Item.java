package com.renrimex.models;

/**
 * One entry of UIApplication.listOfItems: its type (Constants.TYPE_*) and its index in the list
 * that holds it, such as UIApplication.listOfPuzzles for a puzzle.
 */
public class Item {
    public int itemType;
    public int indexInOriginList;

    public Item(int itemType, int indexInOriginList) {
        this.itemType = itemType;
        this.indexInOriginList = indexInOriginList;
    }
}
