/*
 * Placeholder tree node for an ObjectNode model, displayed as "(empty object)". Its key comes from
 * the wrapped node that FieldNode supplies, not from the model.
 */
package t3.dataman.gui.migration;

import t3.utils.model.NodeKey;
import t3.utils.model.ObjectNode;

class EmptyObjectNode extends FieldNode {
   private final ObjectNode model;

   public EmptyObjectNode(FieldNode parent, ObjectNode model) {
      super(parent);
      this.model = model;
   }

   public ObjectNode getModel() {
      return this.model;
   }

   @Override
   public String getDisplayName() {
      return "(empty object)";
   }

   @Override
   public NodeKey getKey() {
      return this.getWrapped().getKey();
   }
}
