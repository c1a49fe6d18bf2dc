// Stand-in for play-services' Feature: an API feature known by its name.
package model;

public class Item {
    public final String name;

    public Item(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
