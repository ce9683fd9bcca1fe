/*
 * Lists the operations a mapping can undergo; EditActionHandler looks up EDIT among its owner's
 * available actions and runs it only when present.
 */
package t3.dataman.gui.migration;

/**
 * Action that can be performed on a Mapping
 *
 *
 */
public enum MappingAction {
    ADD_ONE_TO_ONE,
    ADD_FINAL_FIELD,
    ADD_ARRAY_FIELD,
    ADD_OBJECT_FIELD,
    EDIT,
    RENAME,
    SET_OBJECT_AS_CONTENT_OF_ARRAY,
    SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY,
    SET_ARRAY_AS_CONTENT_OF_ARRAY,
    CLEAR_ARRAY,
    REMOVE_ONE_FIELD,
    REMOVE_MULTIPLE_FIELDS,
    MOVE_FIELD_UP,
    MOVE_FIELD_DOWN;
}
