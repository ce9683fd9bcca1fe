/*
 * Modal dialog for creating or editing a SQL connection, working on a copy of the connection info
 * rather than on the original. The name and folder fields, the server field editors, the SSH panel
 * and the custom options table all write into that copy. On Save the copy is filled in and its
 * name checked for duplicates, and only after that check passes are its values copied onto the
 * original. The selected format decides which field editors are shown and applied, the default
 * port offered, and whether a license notice appears. The Save button is enabled only while the
 * name is not blank and the selected folder is valid.
 */
package t3.sqlnosql.connection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.sqlnosql.SqlFormat;
import t3.utils.PropertyAccessor;
import t3.utils.Links;
import t3.utils.ExtraItemsProvider;
import t3.utils.widgets.TabFolderBase;
import t3.utils.widgets.ScaleUtil;
import t3.utils.table.CellSelection;
import app.utils.connman.SqlConnectionManager;
import t3.utils.gui.TextFieldEditor;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.gui.PasswordFieldEditor;
import t3.utils.gui.CheckboxFieldEditor;
import t3.utils.gui.ObjectCombo;
import t3.utils.gui.HostFieldEditor;
import t3.utils.PlatformUtil;
import t3.utils.AppInfo;
import app.utils.connman.FolderCombo;

public class SqlConnectionDialog extends BaseDialog implements ExtraItemsProvider
{
	private final boolean readOnly = false;

	/**
	 * Each accessor pairs a value type, setter, getter and label; the accessors key fieldGroups
	 * and are matched against the list a format's visitor returns to decide which editors are
	 * shown and applied.
	 */
	static final PropertyAccessor hostProperty = new PropertyAccessor( t3.utils.connman.host.HostAddress.class,
		(BiConsumer<SqlConnectionInfo, t3.utils.connman.host.HostAddress>)SqlConnectionInfo::setHost,
		(Function<SqlConnectionInfo, t3.utils.connman.host.HostAddress>)SqlConnectionInfo::getHost,
		"Host:" );

	static final PropertyAccessor usernameProperty = new PropertyAccessor( String.class,
		(BiConsumer<SqlConnectionInfo, String>)app.utils.connman.ConnectionInfo::setUsername,
		(Function<SqlConnectionInfo, String>)app.utils.connman.ConnectionInfo::getUsername,
		"Username:" );

	static final PropertyAccessor passwordProperty = new PropertyAccessor( t3.utils.credentials.model.Password.class,
		(BiConsumer<SqlConnectionInfo, t3.utils.credentials.model.Password>)app.utils.connman.ConnectionInfo::setPassword,
		(Function<SqlConnectionInfo, t3.utils.credentials.model.Password>)app.utils.connman.ConnectionInfo::getPassword,
		"Password:" );

	static final PropertyAccessor databaseProperty = new PropertyAccessor( String.class,
		(BiConsumer<SqlConnectionInfo, String>)SqlConnectionInfo::setDatabase,
		(Function<SqlConnectionInfo, String>)SqlConnectionInfo::getDatabase,
		"Database:" );

	static final PropertyAccessor serviceNameProperty = new PropertyAccessor( String.class,
		(BiConsumer<SqlConnectionInfo, String>)SqlConnectionInfo::setServiceName,
		(Function<SqlConnectionInfo, String>)SqlConnectionInfo::getServiceName,
		"Service Name:" );

	/**
	 * Reads and writes the same database value as databaseProperty under another label, and the
	 * format's visible set picks which of the two editors the user sees.
	 */
	static final PropertyAccessor schemaProperty = new PropertyAccessor( String.class,
		(BiConsumer<SqlConnectionInfo, String>)SqlConnectionInfo::setDatabase,
		(Function<SqlConnectionInfo, String>)SqlConnectionInfo::getDatabase,
		"Schema/User:" );

	static final PropertyAccessor roleProperty = new PropertyAccessor( OracleRole.class,
		(BiConsumer<SqlConnectionInfo, OracleRole>)SqlConnectionInfo::setRole,
		(Function<SqlConnectionInfo, OracleRole>)SqlConnectionInfo::getRole,
		"Role:" );

	static final PropertyAccessor trustCertificateProperty = new PropertyAccessor( Boolean.class,
		(BiConsumer<SqlConnectionInfo, Boolean>)SqlConnectionInfo::setTrustServerCertificate,
		(Function<SqlConnectionInfo, Boolean>)SqlConnectionInfo::isTrustServerCertificate,
		"Trust server certificate" );

	/**
	 * May be null; without it there is no Test Connection button and Cancel always closes the
	 * dialog.
	 */
	final SqlConnectionManager manager;

	/**
	 * All SqlFormat values in declaration order; the first one becomes the format of a new
	 * connection that has none.
	 */
	private final List formats = Arrays.asList( SqlFormat.values() );
	/**
	 * Null for a new connection; otherwise it receives the edits only through applyChanges(true)
	 * on a successful save.
	 */
	private final SqlConnectionInfo original;
	final SqlConnectionInfo editedInfo;
	/**
	 * Shared with FolderCombo, and isValid also sets it from the selected folder, so either can
	 * mark the form invalid.
	 */
	private final AtomicBoolean invalid = new AtomicBoolean( false );

	private ObjectCombo formatCombo;

	/**
	 * One editor per property accessor; it is a HashMap, so the order in which editors are
	 * activated or applied is not fixed.
	 */
	private final Map<PropertyAccessor, t3.utils.gui.FieldEditor> fieldGroups = new HashMap<>();
	/**
	 * Wraps the host editor's port text so updateForFormat can offer each format's default port
	 * through setTextIfNotDirty.
	 */
	private DirtyTextBinder portField;
	private t3.utils.gui.NoticeBar licenseNotice;
	/**
	 * Shared by all dialogs; visiting a format with it returns the list of property accessors that
	 * format shows.
	 */
	private static final t3.sqlnosql.SqlFormatVisitor visibleFieldsVisitor = new FormFieldSets();
	private t3.utils.ssh.SshTunnelPanel sshPanel;
	/**
	 * Stays null unless createExtraPanel runs; initValues and applyChanges skip it while it is
	 * null.
	 */
	private t3.utils.extras.ExtraSettingsPanel extraPanel = null;

	protected Text nameText;
	protected Combo folderCombo;

	/**
	 * Filled by setSessionSchemas and returned as the same list object by getExtraItems.
	 */
	private List extraItems = new ArrayList<>();
	/**
	 * Rows of the custom options table: the property names in sorted order plus one trailing empty
	 * name.
	 */
	private List propertyNames = new ArrayList<>();
	t3.utils.table.DataTable propertiesTable;
	private t3.utils.table.TableColumnDef nameColumn;
	t3.utils.table.TableColumnDef valueColumn;
	
	/**
	 * Edit mode: a null original fails here with a NullPointerException instead of silently
	 * opening a new-connection dialog.
	 */
	public static SqlConnectionDialog create( Shell parent, SqlConnectionInfo original, SqlConnectionManager connectionsManager )
	{
		return new SqlConnectionDialog( parent, Objects.requireNonNull( original ), connectionsManager );
	}

	public static SqlConnectionDialog create( Shell parent, SqlConnectionManager connectionsManager )
	{
		return new SqlConnectionDialog( parent, null, connectionsManager );
	}

	private SqlConnectionDialog( Shell parent, SqlConnectionInfo original, SqlConnectionManager connectionsManager )
	{
		super( parent );

		// With blocking on, open() returns only once the dialog is closed, so callers can read
		// getConnectionInfo right after it.
		this.setBlockOnOpen( true );
		this.setShellStyle( SWT.APPLICATION_MODAL | SWT.TITLE | SWT.RESIZE | SWT.CLOSE );
		this.setSettingsId( "SQLConnectionDialogEditor_" );

		// Guards the formats.get(0) default below, which would fail on an empty list.
		if( formats.isEmpty() )
		{
			throw new IllegalStateException( "No SQL drivers found" );
		}

		this.original = original;
		// The copy constructor copies every value, so the widgets can change editedInfo freely
		// while the original stays untouched until save.
		this.editedInfo = original != null ? new SqlConnectionInfo( original ) : new SqlConnectionInfo();

		if( this.editedInfo.getFormat() == null )
		{
			this.editedInfo.setFormat( (SqlFormat)formats.get( 0 ) );
		}

		if( original == null )
		{
			this.setDialogTitle( "New SQL Connection" );
		}
		else
		{
			this.setDialogTitle( "Edit SQL Connection" );
		}

		this.manager = connectionsManager;
	}

	@Override
	protected Control createDialogArea( Composite parent )
	{
		Composite main = (Composite)super.createDialogArea( parent );
		main.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().grab( true, true ).build() );
		main.setLayout( t3.utils.widgets.GridLayoutBuilder.create().setMargins( 10, 10 ).setSpacing( 5, 10 ).equalColumns( false ).build() );

		Composite c = new Composite( main, SWT.NONE );
		c.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().grab( true, false ).build() );
		c.setLayout( t3.utils.widgets.GridLayoutBuilder.create().setMargins( 0, 0 ).setMarginsLrtb( 0, 0, 0, 0 ).setNumColumns( 2 ).equalColumns( false ).build() );

		Label l = new Label( c, SWT.NONE );
		l.setText( "Name:" );
		this.nameText = new Text( c, SWT.BORDER );
		this.nameText.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().grab( true, false ).build() );
		// Rechecks validity on every keystroke, so clearing the name disables Save at once.
		this.nameText.addModifyListener( event -> updateOkButton() );

		Label folderLabel = new Label( c, SWT.NONE );
		folderLabel.setText( "Folder:" );

		// The combo gets the shared invalid flag, letting folder checks flip validity.
		this.folderCombo = new FolderCombo( c, invalid ).getCombo();
		this.folderCombo.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().grab( true, false ).build() );
		this.folderCombo.addListener( SWT.Selection, event -> updateOkButton() );

		// Tabs are added in display order: server settings, SSH tunnel, then custom driver
		// options.
		TabFolderBase tabFolder = new TabFolderBase( main, true );
		tabFolder.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().grab( true, true ).build() );
		tabFolder.addTab( "Server", createServerTab( tabFolder ) );
		tabFolder.addTab( "SSH Tunnel", createSshTab( tabFolder ) );
		tabFolder.addTab( "Custom Options", createCustomOptionsTab( tabFolder ) );

		return main;
	}

	private Composite createServerTab( Composite parent )
	{
		Composite main = new Composite( parent, SWT.BORDER );

		main.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().grab( true, true ).build() );
		main.setLayout( t3.utils.widgets.GridLayoutBuilder.create().setNumColumns( 2 ).setMargins( 10, 10 ).setSpacing( 10, 5 ).setMarginsLrtb( 0, 0, 0, 0 ).build() );

		Label l = new Label( main, SWT.NONE );
		l.setText( "SQL Server Type" );

		formatCombo = new ObjectCombo( main, this.formats, null, (Function<SqlFormat, String>)SqlFormat::getDisplayNameWithLicenseRestriction );
		formatCombo.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().grab( true, false ).build() );
		// The chosen format is written into the copy at once, so later visitor lookups and
		// applyChanges see it, and the editors are then re-shown for it.
		formatCombo.onSelection(
			((Consumer<SqlFormat>)format ->
			{
				editedInfo.setFormat( format );
				updateForFormat( format );
			})
		);

		// An empty label spanning both columns, giving a blank row between the type selector and
		// the fields.
		l = new Label( main, SWT.NONE );
		l.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().span( 2, 1 ).build() );

		// add all the server fields
		addServerFields( main );

		Composite licenseNoticeContainer = new Composite( main, SWT.NONE );
		licenseNoticeContainer.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().align( SWT.FILL, SWT.BOTTOM ).span( 2, 1 ).grab( true, true ).build() );
		licenseNoticeContainer.setLayout( t3.utils.widgets.GridLayoutBuilder.create().setMarginsLrtb( 0, 0, 0, 0 ).setMargins( 0, 0 ).setNumColumns( 1 ).build() );
		// Hidden at first; updateForFormat shows it and sets its message for license-restricted
		// formats.
		licenseNotice = new t3.utils.gui.NoticeBar( licenseNoticeContainer, "", t3.utils.gui.icons.IconName.Warning, null, SWT.WRAP );
		licenseNotice.setVisible( false );
		licenseNotice.addLinkListener( event ->
		{
			// The link texts match the href values in the messages set by updateForFormat.
			switch( event.text )
			{
				case "upgrade-ultimate":
					// Subscription licenses get the subscription upgrade link; every other license
					// type gets the Ultimate upgrade link.
					Program.launch( t3.utils.Licensing.getLicense() instanceof t3.common.license.types.SubscriptionLicense ? t3.utils.Links.UPGRADE_SUBSCRIPTION.getUrl() : t3.utils.Links.UPGRADE_ULTIMATE.getUrl() );
					break;
				case "enable-trial":
					// Clears the trial-disabled flag and reloads the license; the combo, the
					// notice and the manager's dialog are refreshed only when a TrialPanel
					// instance exists, otherwise the notice stays as it was.
					new t3.common.license.TrialSettings().setTrialDisabled( false );
					t3.utils.Licensing.refreshLicense();
					t3.dataman.gui.TrialPanel trialPanel = t3.dataman.gui.TrialPanel.getInstance();
					if( trialPanel != null )
					{
						trialPanel.update();
						formatCombo.refresh();
						licenseNotice.setVisible( false );
						manager.getDialog().refresh();
					}
					break;
			}
		} );

		return main;
	}

	private void addServerFields( Composite main )
	{
		// registerField returns its argument, which lets the host editor be cast back to reach its
		// port text.
		this.portField = new DirtyTextBinder( ((HostFieldEditor)registerField(
			new HostFieldEditor( main, hostProperty, () -> editedInfo ))
		).getPortText() );

		// Every editor is built for every format, and each writes into editedInfo through the
		// supplier; updateForFormat later shows only the ones the format needs.
		registerField( new TextFieldEditor( main, usernameProperty, () -> editedInfo ) );
		registerField( new TextFieldEditor( main, schemaProperty, () -> editedInfo ) );
		registerField( new RoleComboEditor( this, main, roleProperty, () -> editedInfo ) );
		registerField( new PasswordFieldEditor( main, passwordProperty, () -> editedInfo ) );
		registerField( new TextFieldEditor( main, databaseProperty, () -> editedInfo ) );
		registerField( new TextFieldEditor( main, serviceNameProperty, () -> editedInfo ) );
		registerField( new CheckboxFieldEditor( main, trustCertificateProperty, () -> editedInfo ) );
	}

	private t3.utils.gui.FieldEditor registerField( t3.utils.gui.FieldEditor field )
	{
		// Keyed by the editor's property, so a second editor for the same accessor would replace
		// the first in the map.
		this.fieldGroups.put( field.getProperty(), field );
		return field;
	}

	private Composite createSshTab( Composite parent )
	{
		sshPanel = new t3.utils.ssh.SshTunnelPanel( parent );
		return sshPanel;
	}

	private Composite createCustomOptionsTab( Composite parent )
	{
		Composite main = new Composite( parent, SWT.NONE );
		main.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().grab( true, true ).build() );
		main.setLayout( t3.utils.widgets.GridLayoutBuilder.create().setNumColumns( 1 ).setMargins( 10, 10 ).setSpacing( 10, 5 ).setMarginsLrtb( 0, 0, 0, 0 ).build() );

		Label l = new Label( main, SWT.NONE );
		l.setText( "Custom Driver Options" );
		this.propertiesTable = t3.utils.table.DataTable.create( main, SWT.NONE, true );
		propertiesTable.setLayoutData(
			t3.utils.widgets.GridDataBuilder.create()
			.align( SWT.FILL, SWT.FILL )
			.grab( true, true )
			.build()
		);

		// always show header, unless we're on windows & running in dark mode
		if( !PlatformUtil.isWindows() || !t3.utils.gui.theming.ThemeManager.INSTANCE.isDarkMode() )
		{
			propertiesTable.setHeaderVisible( true );
		}
		propertiesTable.setLinesVisible( true );

		t3.utils.actions.ActionExecutor actionExecutor = new t3.utils.actions.ActionExecutor();
		actionExecutor.forAction( t3.utils.actions.ActionId.GENERAL_REMOVE_ITEM )
			.execute( () ->
			{
				// The selection is read before the confirmation dialog opens, and only names that
				// are keys of the properties map are removed.
				List<String> selection = propertiesTable.getSelectionModel().getSelectedItems();
				if( Dialogs.confirm( getShell(), "Delete Property?",
					"Do you really want to delete the selected properties?" ) )
				{
					for( String s : selection )
					{
						editedInfo.getProperties().remove( s );
					}
					// Passing null selects the trailing empty-name row, since trimToEmpty(null)
					// gives "".
					refreshProperties( null, null );
				}
			} );

		// Key presses go through this listener together with the executor that holds the remove
		// action.
		propertiesTable.addKeyPressListener( new KeyPressVetoListener( this, actionExecutor ) );

		nameColumn = new t3.utils.table.TableColumnDef();
		nameColumn.setText( "Property Name" );
		nameColumn.setWidth( 250 );
		nameColumn.setLabelProvider( new NameLabelProvider() );
		nameColumn.setEditingSupport( new NameEditingSupport( this ) );

		valueColumn = new t3.utils.table.TableColumnDef();
		valueColumn.setText( "Property Value" );
		valueColumn.setWidth( 250 );
		valueColumn.setLabelProvider( new ValueLabelProvider( this ) );
		valueColumn.setEditingSupport( new ValueEditingSupport( this ) );

		// refreshProperties fills this list before setInput hands it to the table along with both
		// column definitions.
		propertyNames = new ArrayList<>();
		refreshProperties( null, nameColumn );
		propertiesTable.setInput( propertyNames, Arrays.asList( nameColumn, valueColumn ) );

		return main;
	}

	/**
	 * Rebuilds the rows from editedInfo: properties {b=1, a=2} give rows "a", "b", "", and a
	 * selectedName of "b" then selects row "b" in the given column, while null selects the empty
	 * row.
	 */
	void refreshProperties( String selectedName, t3.utils.table.TableColumnDef predicate )
	{
		propertyNames.clear();
		Map props = editedInfo.getProperties();

		List sortedProperties = new ArrayList( props.keySet() );
		// Names are sorted in natural order, so rows do not follow the map's iteration order.
		Collections.sort( sortedProperties );

		propertyNames.addAll( sortedProperties );
		propertyNames.add( "" );

		propertiesTable.refresh();
		propertiesTable.setSelection( new CellSelection( Collections.singletonList( StringUtils.trimToEmpty(selectedName) ), predicate ) );
	}

	private Composite createExtraPanel( Composite parent )
	{
		extraPanel = new t3.utils.extras.ExtraSettingsPanel( parent );
		return extraPanel;
	}

	/**
	 * Applies a format to the form: editor visibility, default port, license notice, then shell
	 * size; a null format is logged and leaves the form unchanged.
	 */
	private void updateForFormat( SqlFormat newFormat )
	{
		if( newFormat == null )
		{
			Logger.warn( new NullPointerException( "SqlFormat: should not be null" ) );
			return;
		}

		List visibleFields = (List)newFormat.visit( visibleFieldsVisitor );
		// An editor is visible only when its accessor is in the format's list; every other editor
		// is hidden.
		fieldGroups.forEach( ( f, field ) -> field.setVisible( visibleFields.contains( f ) ) );
		// The int port becomes text, so a default port of 1234 is offered as "1234".
		portField.setTextIfNotDirty( "" + newFormat.getDefaultPort() );

		t3.common.license.TrialSettings trialState = new t3.common.license.TrialSettings();
		// The notice appears when the license-restricted display name contains the application
		// name, and the trial link is added only when canReenableTrial allows it.
		if( newFormat.getDisplayNameWithLicenseRestriction().contains(AppInfo.getAppName()) )
		{
			licenseNotice.setVisible( true );

			if( trialState.canReenableTrial() )
			{
				licenseNotice.setMessage( "You can create, edit and test the connection to the server, but you will not be able to use it.\n" +
					"<a href=\"upgrade-ultimate\">Upgrade to Ultimate</a> to use this SQL server type or <a href=\"enable-trial\">re-enable your free trial</a>." );
			}
			else
			{
				licenseNotice.setMessage( "You can create, edit and test the connection to the server, but you will not be able to use it.\n" +
					"<a href=\"upgrade-ultimate\">Upgrade to Ultimate</a> to use this SQL server type." );
			}
		}
		else
		{
			licenseNotice.setVisible( false );
		}

		// A full relayout is needed because field and notice visibility changed; the shell grows to show them.
		org.eclipse.swt.graphics.Point size = getShell().computeSize( SWT.DEFAULT, SWT.DEFAULT );
		// Each side only grows: a preferred size of 600x500 with a current size of 700x400 gives
		// 700x500.
		getShell().setSize( Math.max( size.x, getShell().getSize().x ), Math.max( size.y, getShell().getSize().y ) );
		getShell().layout( true, true );
	}

	/**
	 * Also refreshes the invalid flag from the selected folder; with no folder selected the flag
	 * keeps its last value, and a blank name makes the form invalid either way.
	 */
	public boolean isValid()
	{
		t3.items.Folder newFolder = FolderCombo.getSelectedFolder( folderCombo );
		if( newFolder != null )
		{
			invalid.set( !newFolder.isValid() );
		}

		return !invalid.get() && !StringUtils.isBlank( this.nameText.getText() );
	}

	private void updateOkButton()
	{
		// The button is looked up each time and left alone once ScaleUtil reports it disposed.
		Button okButton = getButton( IDialogConstants.OK_ID );
		if( !ScaleUtil.isDisposed( okButton ) )
		{
			okButton.setEnabled( isValid() );
		}
	}

	@Override
	protected void initValues()
	{
		// Loads the copy into the widgets, then activates every editor so each reads its value
		// from editedInfo.
		this.nameText.setText( this.editedInfo.getName() );
		FolderCombo.selectFolder( this.folderCombo, this.manager.getFolder( this.editedInfo.getFolderId() ) );
		this.formatCombo.select( this.editedInfo.getFormat() );
		this.fieldGroups.values().forEach( t3.utils.gui.FieldEditor::activate );
		this.sshPanel.setSettings( this.editedInfo.getSshSettings() );
		if( this.extraPanel != null )
		{
			this.extraPanel.setSettings( this.editedInfo.getExtraSettings() );
		}

		// Called here so visibility, the default port and the notice match the loaded format as
		// soon as the dialog opens.
		updateForFormat( (SqlFormat)this.formatCombo.getSelection() );
	}

	/**
	 * Writes the widgets into editedInfo; with closeOriginal set and an original present, both
	 * objects are prepared for update and the original then takes every value from the copy.
	 */
	final void applyChanges( boolean closeOriginal )
	{
		this.editedInfo.setName( this.nameText.getText() );
		this.editedInfo.setFolderId( FolderCombo.getSelectedFolderId( this.folderCombo ) );

		// Only editors visible for the current format are applied, so hidden editors cannot
		// overwrite values with their stale contents.
		List applyableFields = (List)((SqlFormat)this.formatCombo.getSelection()).visit( visibleFieldsVisitor );

		this.fieldGroups.entrySet().stream()
			.filter( entry -> applyableFields.contains( entry.getKey() ) )
			.map( Map.Entry::getValue )
			.forEach( t3.utils.gui.FieldEditor::apply );

		// The panel commits its widgets before its settings are read into the copy.
		this.sshPanel.commit();
		this.editedInfo.setSshSettings( this.sshPanel.getSettings() );

		if( this.extraPanel != null )
		{
			this.extraPanel.apply();
			this.editedInfo.setExtraSettings( this.extraPanel.getSettings() );
		}

		if( this.original != null && closeOriginal )
		{
			this.editedInfo.prepareForUpdate();
			this.original.prepareForUpdate();
			this.original.copyFrom( this.editedInfo, false );
		}
	}

	@Override
	protected void okPressed()
	{
		try
		{
			// First pass fills only the copy so the duplicate-name check sees the new folder, id
			// and name.
			this.applyChanges( false );

			// The edited values are checked; the original is updated only once they pass.
			app.utils.connman.ConnectionInfo connectionInfo = this.editedInfo;
			// Uses the shared manager instance rather than the field, which may be null.
			SqlConnectionManager manager = SqlConnectionManager.getInstance();
			if( !manager.isDuplicateName( connectionInfo.getFolderId(), connectionInfo.getId(), connectionInfo.getName(), this.getShell() ) )
			{
				// Second pass pushes the checked values onto the original; on a duplicate name the
				// dialog stays open and the original is not changed.
				this.applyChanges( true );
				super.okPressed();
			}
		}
		catch( Exception e )
		{
			// Any failure while applying or checking is shown to the user and the dialog stays
			// open.
			Dialogs.showError( this.getShell(), "Save", e );
		}
	}

	@Override
	protected void cancelPressed()
	{
		// While a connection test runs, Cancel stops the test and re-enables the buttons instead
		// of closing the dialog.
		if( this.manager != null && this.manager.isTesting() )
		{
			this.manager.cancelTest();
			this.setButtonsEnabled( true );
		}
		else
		{
			super.cancelPressed();
		}
	}

	/**
	 * Covers the Test Connection button (OPEN_ID) and Cancel; a button that was never created is
	 * skipped.
	 */
	final void setButtonsEnabled( boolean enabled )
	{
		Stream.of( IDialogConstants.OPEN_ID, IDialogConstants.CANCEL_ID )
			.map( this::getButton )
			.filter( Objects::nonNull )
			.forEach( b -> b.setEnabled( enabled ) );
	}

	@Override
	protected void createButtonsForButtonBar( Composite parent )
	{
		if( this.manager != null )
		{
			parent.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().align( SWT.FILL, SWT.CENTER ).grab( true, false ).build() );
			createButton( parent, IDialogConstants.OPEN_ID, "&Test Connection", true ).addSelectionListener( new TestConnectionListener( this ) );

			Label spacer = new Label( parent, SWT.NONE );
			spacer.setLayoutData( t3.utils.widgets.GridDataBuilder.fill().align( SWT.FILL, SWT.CENTER ).grab( true, false ).build() );

			GridLayout layout = (GridLayout)parent.getLayout();
			// createButton adds one column per button, but the spacer label needs a column of its
			// own, and unequal widths let it take the spare space.
			layout.numColumns++;
			layout.makeColumnsEqualWidth = false;
		}

		// Both Test and Save ask to be default, and Save is created last, so Save ends up as the
		// shell's default button.
		Button okButton = createButton( parent, IDialogConstants.OK_ID, "&Save", true );
		okButton.setToolTipText( "CTRL + Enter or Cmd + Enter" );
		createButton( parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false );
	}

	public SqlConnectionInfo getConnectionInfo()
	{
		// When editing this is the original, which holds the edits only after a successful save;
		// for a new connection it is the copy.
		return this.original != null ? this.original : this.editedInfo;
	}

	public void setFolderId( UUID uuid )
	{
		this.editedInfo.setFolderId( uuid );
	}

	public void setSessionSchemas( List items )
	{
		// Replaces the contents rather than the list, so the object returned by getExtraItems sees
		// the new items.
		this.extraItems.clear();
		this.extraItems.addAll( items );
	}

	@Override
	public List getExtraItems()
	{
		return this.extraItems;
	}
}
