package t3.dataman.gui.tabs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.TextMatcher;
import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;
import t3.utils.state.Stateful;
import t3.utils.text.editor.CodeEditor;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.ScaleUtil;
import t3.utils.widgets.GridDataBuilder;

/**
 * ScopeTab is a Tab which is created by a TopLevelTab to collect a global scope
 * which is available to all functions.
 */
public final class ScopeTab extends BaseScopeTab
{
    /** Editor for the scope text. */
    protected CodeEditor scopeEditor;
    private static final String TYPE_NAME = "ScopeTab";

    static public ScopeTab forOwner(TopLevelTab owner)
    {
        // The owner travels under the key "owner". The restoring constructor reads it back from
        // the same key.
        StateFactory factory = new StateFactory("owner", owner);
        ScopeTab stage = (ScopeTab)Stateful
                .instantiateFor(ScopeTab.class, factory);
        // A null result means no saved state could be restored, so a fresh tab is built and
        // initialised instead.
        if (stage == null)
        {
            stage = new ScopeTab(owner);
            stage.initialize();
        }
        return stage;
    }

    /**
     * Constructor.
     * 
     * @param host the owning TopLevelTab
     */
    public ScopeTab(TopLevelTab host)
    {
        // This constructor builds all controls, so the restoring constructor can apply state to
        // them afterwards.
        super(host);
        buildControls(this);
        // The global scope tab can never be closed by the user.
        closable = false;
        tabItem.setToolTipText("Set a global scope for all functions");
    }

    /**
     * The order matters here: build the controls, capture them, then apply the saved state.
     * Applying before the controls exist would have nothing to fill.
     */
    ScopeTab(ScopeTabState state, StateFactory factory)
    {
        this((TopLevelTab)factory.get("owner"));
        captureControls();
        applyState(state);
    }

    /** {@inheritDoc} */
    @Override
    public String getTabName()
    {
        return "Global scope";
    }

    /**
     * Build the scope bar and the scope editor.
     * 
     * @param pane the composite to build into
     */
    protected void buildControls(Composite pane)
    {
        Composite scopeBar = new Composite(pane, SWT.NONE);
        scopeBar.setLayoutData(
            GridDataBuilder.create().grab(true, false).build());
        scopeBar.setLayout(GridLayoutBuilder.withDisplaySpacing()
                .setNumColumns(4).setMargins(5, 5).build());
        Label label = new Label(scopeBar, SWT.NONE);
        label.setText("Set scope parameter:");
        String text = TextMatcher.loadResource(TopLevelTab.class,
                        "/t3/dataman/infotext/scope_info.txt");
        ScaleUtil.addInfoButton(scopeBar, text);
        createUseCheckbox(scopeBar, "Use scope");
        // The scope starts switched off until the user or restored state enables it.
        setUsed(false);
        ScaleUtil.createSeparator(pane);
        scopeEditor = createEditor(pane);
        scopeEditor.setLayoutData(
                GridDataBuilder.create().grab(true, true).build());
        // The template is loaded after the editor exists and before the listeners are attached, so
        // loading it does not trigger them.
        setScopeTemplate(TextMatcher.loadResource(TopLevelTab.class,
                        "/t3/dataman/infotext/scope_template.txt"));
        scopeEditor.getDocument().addDocumentListener(new ScopeDocumentListener(this));
        scopeEditor.addEditorFocusListener(new ScopeFocusListener(this));
        // The editor text is bound to the "scopeJson" field for state capture.
        bindField(scopeEditor, "scopeJson");
    }

    /** Validate the scope and put it into the given state map. */
    @Override
    protected List collectState(Map params)
    {
        // An empty returned list means the scope passed validation and was stored under "scope".
        List issues = new ArrayList(1);
        String error = host.jsonValidator.validate(scopeEditor.getText());
        if (error == null)
        {
            params.put("scope", scopeEditor.getText());
        }
        else
        {
            // A failed scope is not put into the map. The issue is prefixed with the tab name,
            // e.g. "[Global scope] " followed by the validator message.
            issues.add("[" + getTabName() + "] " + error);
        }
        return issues;
    }

    /**
     * Collect the trimmed content of the scope editing pane into a local
     * buffer.
     */
    public void normalizeScope()
    {
        StringBuilder scopeText = new StringBuilder();
        String scopeTemplate = scopeEditor.getText().trim();
        if (!scopeTemplate.isEmpty())
            scopeText.append(scopeTemplate);
    }

    /**
     * Set the scope template text
     * 
     * @param scopeTemplate the new scope template text
     */
    public void setScopeTemplate(String scopeTemplate)
    {
        scopeEditor.setText(scopeTemplate);
        normalizeScope();
    }

    /**
     * onActivated - called when tab is activated.
     */
    @Override
    public void onActivated(boolean activated)
    {
        super.onActivated(activated);
        // Deactivation only runs the base handling and moves no focus.
        if (!activated)
            return;
        // Focus goes to the editor when the scope is in use. Otherwise it goes to the checkbox
        // that enables it.
        if (isUsed())
            scopeEditor.getTextViewer().getControl().setFocus();
        else
            useCheckbox.setFocus();
    }

    /**
     * Retrieve the key used for this page when persisting state
     * 
     * @return the key used for this page when persisting state
     */
    public static String getSubordinateStateKey()
    {
        return "scopeTab";
    }

    /** Build persistable state. */
    public final ScopeTabState buildState()
    {
        ScopeTabState state = new ScopeTabState();
        // The fresh state goes through restoreControls first and then storeState. captureState
        // returns this same record.
        restoreControls(state);
        storeState(state);
        return state;
    }

    /** {@inheritDoc} */
    @Override
    public StateRecord captureState()
    {
        return buildState();
    }
}
