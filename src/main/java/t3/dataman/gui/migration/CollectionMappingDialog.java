/*
 * Wraps a MappingEditor whose inner editor is a MappingSetEditor to configure a mapping, its
 * target name and its kind. Each MappingState the editor reports goes to onStateChanged, which
 * caches it and derives targetName from its target set. When a set holder is present, that name is
 * also pushed back into the inner editor. On OK the name field and the state are validated, then
 * the final name and kind are copied from the inner editor. The getters read the cached state, so
 * createDialogArea must have run first.
 */
package t3.dataman.gui.migration;

import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionInfo;
import t3.sqlnosql.TargetSet;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.mapping.MigrationUnit;
import t3.utils.widgets.GridDataBuilder;

class CollectionMappingDialog extends BaseDialog {
   private final MappingState config;
   /**
    * Latest state reported by the editor. It is first set by the direct onStateChanged call in
    * createDialogArea, and okPressed and the getters rely on that.
    */
   private MappingState state;
   private MappingEditor editor;
   /**
    * Null when the dialog is built with the two-argument constructor; onStateChanged then does not
    * push the name into the inner editor.
    */
   private final MappingSetHolder setHolder;
   private NameField nameField;
   private String targetName;
   /**
    * Starts as OBJECT_WITH_AUTO_FIELDS and is replaced from the inner editor only when OK
    * succeeds.
    */
   private MappingKind kind;

   public CollectionMappingDialog(Shell shell, MappingState config) {
      super(shell);
      this.config = config;
      this.setHolder = null;
      this.kind = MappingKind.OBJECT_WITH_AUTO_FIELDS;
   }

   public CollectionMappingDialog(Shell shell, MappingState config, MappingSetHolder setHolder) {
      super(shell);
      this.config = config;
      this.setHolder = setHolder;
      this.kind = MappingKind.OBJECT_WITH_AUTO_FIELDS;
   }

   @Override
   protected void onLoad() {
      // Loads the original config into the editor, then recomputes the OK button from the name
      // field and lays out the shell again.
      this.editor.load(this.config);
      this.updateOkButton();
      this.getShell().layout(true, false);
   }

   @Override
   public Control createDialogArea(Composite parent) {
      Composite area = (Composite)super.createDialogArea(parent);
      // The factory makes the inner editor a MappingSetEditor, which every cast to
      // MappingSetEditor in this class relies on.
      this.editor = new MappingEditor(area, SWT.NONE, this.config, (container) -> {
         return new MappingSetEditor(container, SWT.NONE, this.setHolder);
      });
      this.nameField = ((MappingSetEditor)this.editor.getInnerEditor()).getNameField();
      // The name field may be null, and then updateOkButton never changes the OK button.
      if (this.nameField != null) {
         this.nameField.setTextListener((text) -> {
            this.updateOkButton();
         });
      }

      this.editor.setLayoutData(GridDataBuilder.create().grab(true, false).build());
      this.editor.setStateListener(this::onStateChanged);
      // Called once by hand so that state and targetName are set before any listener event
      // arrives.
      this.onStateChanged(this.editor.getState());
      return area;
   }

   @Override
   protected void okPressed() {
      // With an invalid name the dialog stays open without a message.
      if (this.nameField != null && !this.nameField.isValid()) {
         return;
      }

      if (!this.state.isValid()) {
         Pair<String, String> error = this.state.getValidationError();
         Dialogs.showError(this.getShell(), error.getFirst(), error.getSecond());
         return;
      }

      MappingSetEditor setEditor = (MappingSetEditor)this.editor.getInnerEditor();
      // Name and kind come from the inner editor at OK time and replace the targetName that
      // onStateChanged derived.
      this.targetName = setEditor.getTargetName();
      this.kind = setEditor.getKind();
      super.okPressed();
   }

   private void updateOkButton() {
      Button okButton = this.getButton(IDialogConstants.OK_ID);
      // JFace getButton returns null until the button bar exists, hence the guard. OK needs a name
      // that is valid and not empty; for example, "" disables it even if isValid is true.
      if (okButton != null && this.nameField != null) {
         okButton.setEnabled(this.nameField.isValid() && !this.nameField.getTextWidget().getText().isEmpty());
      }

   }

   public ConnectionInfo getConnection() {
      return this.state.getConnection();
   }

   public TargetSet getTargetSet() {
      return this.state.getTargetSet();
   }

   public List<MigrationUnit> getItems() {
      return this.state.getItemList();
   }

   public String getTargetName() {
      return this.targetName;
   }

   public MappingKind getKind() {
      return this.kind;
   }

   private void onStateChanged(MappingState newState) {
      this.state = newState;
      // With no target set the name becomes "" rather than null.
      if (newState.getTargetSet() != null) {
         this.targetName = newState.getTargetSet().getName();
      } else {
         this.targetName = "";
      }

      if (this.setHolder != null) {
         ((MappingSetEditor)this.editor.getInnerEditor()).setTargetName(this.targetName);
      }

   }
}
