/*
 * Plain holder for one category. The no-argument constructor leaves id 0 and name and slug null,
 * which is what CategoryORM.getCategory gives for an unknown id, as OrmTest expects.
 */
package com.dev.kandarp.pandya.bharuchmycity.apiclient;

/**
 * Holds one category row: the API's id, name and slug.
 */
public class Category {
    private int id;
    private String name;
    private String slug;

    public Category(){}

    public Category(int id, String name, String slug) {
        this.id = id;
        this.name = name;
        this.slug = slug;
    }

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

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
