/*
 * A callback interface whose implementers receive one call per kind of event on dialog models,
 * objects, groups, panels, names, labels, titles and links. All 17 methods are abstract with no
 * default bodies, so every implementer must provide each one.
 */
package t3.dataman.gui.migration;

import java.util.List;

import t3.utils.model.DialogModel;
import t3.utils.model.GroupNode;
import t3.utils.model.ObjectNode;
import t3.utils.model.PanelModel;

interface MappingVisitor {
   void visitDialog(DialogModel dialog);

   void visitObjectAdded(ObjectNode object);

   void visitObjectChanged(ObjectNode object);

   void visitObjectRemoved(ObjectNode object);

   void visitGroupAdded(GroupNode group);

   void visitGroupChanged(GroupNode group);

   void visitGroupRemoved(GroupNode group);

   void visitGroupMoved(GroupNode group);

   void visitPanel(PanelModel panel);

   void visitObjectWithNames(ObjectNode object, String firstName, String secondName);

   void visitObjectName(ObjectNode object, String name);

   /**
    * Takes a raw List, so the compiler does not check its element type.
    */
   void visitObjects(List objects);

   void visitObjectLabel(ObjectNode object, String label);

   void visitObjectTitle(ObjectNode object, String title);

   void visitObjectLink(ObjectNode object, String name, ObjectNode target);

   void visitObjectLinkLabel(ObjectNode object, String name, ObjectNode target, String targetName);

   void visitObjectLinkMoved(ObjectNode object, String name, ObjectNode target, String targetName);
}
