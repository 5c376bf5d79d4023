/*
 * Stores a tag string that is given once at construction and cannot change.
 */
package logtags;

/**
 * Holds a log tag.
 */
public class TagHelper {
    private final String tag;

    public TagHelper(String tag) {
        this.tag = tag;
    }
}
