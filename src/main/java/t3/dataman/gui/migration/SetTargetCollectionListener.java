/*
 * Reuses the database prompt with the title "Collection" and the unit's collection getter and
 * setter.
 */
package t3.dataman.gui.migration;

import t3.utils.mapping.ImportUnit;

class SetTargetCollectionListener extends SetTargetDatabaseListener {
    SetTargetCollectionListener(MappingMenuListener owner) {
        super(owner, "Collection", ImportUnit::getTargetCollection, ImportUnit::setTargetCollection);
    }
}
