/*
 * Contract for items that can toggle their selection and report an identifying SelectionItem.
 */
package selection;

import items.SelectionItem;

public interface Selectable{

    SelectionItem select(boolean selected);

    SelectionItem getId();

}
