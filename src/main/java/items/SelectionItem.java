package items;

/**
 * Item handed back by a Selectable.
 */
public class SelectionItem {
}
