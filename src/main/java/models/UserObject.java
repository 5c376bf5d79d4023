/*
 * Stored record that holds only a numeric id, which MyApplication reads.
 */
package models;

/**
 * Stored row whose numeric id MyApplication reads (highest id in use).
 */
public class UserObject {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
