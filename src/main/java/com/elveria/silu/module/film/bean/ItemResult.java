/*
 * A mutable id-and-name pair with getters and setters, so an item can be filled in locally as well
 * as read from a response.
 */
package com.elveria.silu.module.film.bean;

/**
 * "更多"栏目里的一项
 */
public class ItemResult {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
