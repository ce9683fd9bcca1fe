/*
 * Lets the user edit a mapping through a plain MappingEditor built without an inner-editor
 * factory. A listener keeps the latest MappingState for okPressed and the getters. On OK an
 * invalid state shows its validation error and keeps the dialog open, while a valid state closes
 * it normally.
 */
package t3.dataman.gui.migration;

import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionInfo;
import t3.sqlnosql.TargetSet;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.mapping.MigrationUnit;
import t3.utils.widgets.GridDataBuilder;

class EditMappingDialog extends BaseDialog {
   private final MappingState config;
   private MappingState state;
   private MappingEditor editor;

   public EditMappingDialog(Shell shell, MappingState config) {
      super(shell);
      this.config = config;
   }

   @Override
   protected void onLoad() {
      // Loads the original config into the editor after the area is built, then lays out the shell
      // again.
      this.editor.load(this.config);
      this.getShell().layout(true, false);
   }

   @Override
   public Control createDialogArea(Composite parent) {
      Composite area = (Composite)super.createDialogArea(parent);
      this.editor = new MappingEditor(area, SWT.NONE, this.config, null);
      this.editor.setLayoutData(GridDataBuilder.create().grab(true, false).build());
      this.editor.setStateListener((newState) -> {
         this.state = newState;
      });
      // Seeds state from the editor so okPressed and the getters have a value before any listener
      // event.
      this.state = this.editor.getState();
      return area;
   }

   @Override
   protected void okPressed() {
      // The error pair's first and second strings go to Dialogs.showError as its two text
      // arguments, and the dialog stays open.
      if (!this.state.isValid()) {
         Pair<String, String> error = this.state.getValidationError();
         Dialogs.showError(this.getShell(), error.getFirst(), error.getSecond());
      } else {
         super.okPressed();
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
}
