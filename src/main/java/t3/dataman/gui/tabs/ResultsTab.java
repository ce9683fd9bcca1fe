/*
 * Holds one run's results in its own closable tab of the results folder, which is selected and
 * shown at once. The results tree's focus listener and a details button installer reach the run's
 * failure flag and details text through this object.
 */
package t3.dataman.gui.tabs;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;

import app.utils.document.Document;
import t3.utils.widgets.ScaleUtil;

/** The tab of one run's results, kept while retain tabs is on, with the run's details behind a button. */
class ResultsTab
{
    final TopLevelTab host;
    final Consumer initializer = new DetailsButtonInstaller(this);
    final CTabItem tabItem;
    final String details;
    final boolean failed;
    private final List<Document> results;

    ResultsTab(TopLevelTab host, CTabFolder folder, String title, List<Document> results, String details, boolean failed)
    {
        this.host = host;
        this.results = results;
        this.details = details;
        this.failed = failed;
        tabItem = ScaleUtil.createTabItem(folder, SWT.CLOSE);
        tabItem.setText(title);
        ResultsPage page = new ResultsPage(this, folder, null, null, null, 200);
        page.getTree().addFocusListener(new ResultsFocusListener(this));
        tabItem.setControl(page);
        // The page is disposed together with the item that shows it.
        tabItem.addDisposeListener(e -> page.dispose());
        folder.setSelection(tabItem);
        page.onShow();
    }

    List<Document> getResults()
    {
        return results;
    }
}
