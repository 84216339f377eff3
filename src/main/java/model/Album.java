/*
 * An album's id, name and active flag, set only in the constructor and read through getters. It
 * has no setters.
 */
package model;

public class Album {
    private Long id;
    private String name;
    private boolean active;

    public Album(Long id, String name, boolean active) {
        this.id = id;
        this.name = name;
        this.active = active;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }
}
