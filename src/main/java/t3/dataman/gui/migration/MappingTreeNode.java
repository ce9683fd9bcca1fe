package t3.dataman.gui.migration;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.theming.ThemeManager;
import t3.utils.mapping.MappingKey;

/**
 * A tree node to be used in the {@link t3.dataman.gui.migration.MappingTreeView}.
 */
abstract class MappingTreeNode {

    final MappingTreeView treeContext;
    final MappingTreeNode parent;

    /**
     * Constructs the node with the associated parent. If this is the top level control node, pass null as the parameter.
     *
     * @param parent The parent of this node, in the tree
     */
    public MappingTreeNode(MappingTreeView treeContext, MappingTreeNode parent) {
        // The tree context supplies the selected key and the key hierarchy used for background
        // colouring.
        this.treeContext = treeContext;
        this.parent = parent;
    }

    /**
     * Provides the key associated with this node. If this is the top node, it should return null.
     *
     * @return The key associated with the tree note, or null, if this is the top node
     */
    public abstract MappingKey getKey();

    /**
     * @return The parent or null if it's the root.
     */
    public final MappingTreeNode getParent() {
        return parent;
    }

    /**
     * Returns a list of the children attached to this node.
     *
     * @return The list of all the children of this node.
     */
    public List getChildren() {
        // Leaf by default. Nodes with children override this.
        return Collections.emptyList();
    }

    /**
     * Returns the icon, if any, for this tree node.
     *
     * @return Either an icon which represents the model on that node, or null if there is no meaningful thing to show.
     */
    public Image getIcon() {
        return null;
    }

    /**
     * @return A label which shows on the node, generally an identifier.
     */
    public String getLabel() {
        return "";
    }

    /**
     * @return The color to use for the text of the main label, or null, for the default color
     */
    public Color getLabelColor() {
        return null;
    }

    /**
     * @return Specific information on this node, can be longer text
     */
    public String getSecondaryLabel() {
        return "";
    }

    /**
     * @return The color to be used for the secondary label.
     */
    public Color getSecondaryColor() {
        return null;
    }

    /**
     * @return Additional node-specific information, for the node.
     */
    public String getTertiaryLabel() {
        return "";
    }

    /**
     * @return The color to be used for the tertiary label
     */
    public Color getTertiaryColor() {
        return null;
    }

    /**
     * @return A tooltip to show on the node.
     */
    public String getTooltip() {
        return null;
    }

    /**
     * @return The foreground color to use for the node
     */
    public Color getForegroundColor() {
        return null;
    }

    /**
     * @return The background color to use for the node
     */
    public Color getBackgroundColor() {
        // Colours for the selected node and for nodes on its path. Each theme key comes with an
        // RGB default.
        Color blueSelected = ThemeManager.getColor("sql-import-main-blue", new Color(188, 207, 220));
        // Nodes in the path to the selected node take a lighter shade
        Color blueLighter = ThemeManager.getColor("sql-import-lighter-blue", new Color(222, 231, 237));
        MappingKey contextKey = treeContext.selectedKey;
        // When nothing is selected the key is null, so this test fails, the loop below is skipped
        // and null is returned.
        if (getKey().equals(contextKey)) {
            return blueSelected;
        }
        else {
            // Check the parent hierarchy to see if any of those are marked selected
            if (contextKey != null) {
                // Start at the parent of the selected key, so the selected node itself never gets
                // the lighter shade.
                contextKey = treeContext.keyHierarchy.getParentKey(contextKey);
            }

            // Walk up to the root. A node whose key matches any ancestor of the selected key lies
            // on the path to it.
            while (contextKey != null) {
                if (getKey().equals(contextKey)) {
                    return blueLighter;
                }
                contextKey = treeContext.keyHierarchy.getParentKey(contextKey);
            }
            // Not a relevant node
            return null;
        }
    }
}
