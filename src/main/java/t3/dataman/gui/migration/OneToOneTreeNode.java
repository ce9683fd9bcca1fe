package t3.dataman.gui.migration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.ImageLoader;
import t3.utils.mapping.MappingKey;
import t3.utils.mapping.OneToOneMapping;
import t3.utils.mapping.TargetField;

/**
 * A OneToOne Mapping node
 *
 *
 */
class OneToOneTreeNode extends FieldMappingTreeNode {
    private final MappingKey key;
    final OneToOneMapping mapping;
    final MappingTreeView treeContext;

    /**
     * Constructs the node based on the mapping.
     *
     * @param key The logical key, based on the view model.
     * @param mapping The mapping that the node will represent.
     * @param parent The node's parent, or the top node, if no parent exists.
     */
    public OneToOneTreeNode(MappingTreeView treeContext, MappingTreeNode parent, MappingKey key, OneToOneMapping mapping) {
        super(treeContext, parent);
        this.treeContext = treeContext;
        this.key = key;
        this.mapping = mapping;
    }

    @Override
    public TargetField getTargetField() {
        return mapping.getTargetField();
    }

    @Override
    public MappingKey getKey() {
        return key;
    }

    @Override
    public Image getIcon() {
        // Every one-to-one node uses the same icon.
        return ImageLoader.getImage(IconName.OneToOne);
    }

    @Override
    public String getTertiaryLabel() {
        // We return a complete view here. Additional nodes show the nesting hierarchy and it makes
        // sense to show a complete expression here.
        return MappingTreeView.formatExpression(mapping.getTargetField().getName(), mapping.getSourceName(), mapping.getSourceType());
    }

    @Override
    public Color getTertiaryColor() {
        // Red marks a mapping the validator reports as invalid. Null keeps the default colour.
        if (treeContext.validator.isInvalid(mapping)) {
            // Show that this is invalid, if it in fact is
            return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
        }
        return null;
    }
}
