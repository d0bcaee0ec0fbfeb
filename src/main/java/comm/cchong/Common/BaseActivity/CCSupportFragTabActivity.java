/*
 * Builds a set of tabs in a FragmentTabHost from the tab count, tab ids, fragment classes and
 * optional arguments that a subclass supplies, and keeps the selected tab when the activity is
 * recreated. When onContinueCreate runs, it sets up the host with the support fragment manager and
 * the cy_tab_content container, hides the standard tab strip, sends tab changes to onTabSelected,
 * and then calls createTabs. onSaveInstanceState stores the current tab tag under TAB_KEY.
 * onRestoreInstanceState selects that tag again, or the tab for getTabId(0) when no tag was
 * stored. Each lifecycle callback writes a line to the file log that names the concrete class.
 */
package comm.cchong.Common.BaseActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.common.helper.FileLogger;

public abstract class CCSupportFragTabActivity extends CCSupportNetworkActivity {
    /**
     * Bundle key that onSaveInstanceState writes the current tab tag under and that onCreate and
     * onRestoreInstanceState read back.
     */
    public static final String TAB_KEY = "tab";

    @ViewBinding(id = android.R.id.tabhost)
    public FragmentTabHost mTabHost;

    /**
     * Subclasses answer getTabId for each index from 0 to getTabCount() - 1, and the returned id
     * is then passed to getFragmentForTabId and getBundleForTabId.
     */
    abstract public int getTabCount();
    abstract public Class<?> getFragmentForTabId(String tab);
    abstract public String getTabId(int i);

    public void createTabs()
    {
        for (int i =0; i < getTabCount(); i ++)
        {
            String text = getTabId(i);
            // The tab id serves as both the tag and the visible label, and setCurrentTabByTag
            // later finds tabs by this tag.
            mTabHost.addTab(mTabHost.newTabSpec(text).setIndicator(text),
                    getFragmentForTabId(text),
                    getBundleForTabId(text));
        }
    }

    /**
     * By default no tab receives arguments, so each fragment is built with a null Bundle unless a
     * subclass overrides this.
     */
    public Bundle getBundleForTabId(String tabId) {
        return null;
    }

    public void setCurrentTab(int index)
    {
        mTabHost.setCurrentTab(index);
    }

    public FragmentTabHost getTabHost() {
        return mTabHost;
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // setup must run before createTabs adds any tab, because the host needs its context,
        // fragment manager and content container id to attach fragments.
        mTabHost.setup(this, this.getSupportFragmentManager(), R.id.cy_tab_content);

        // The standard tab strip is hidden, so tabs change only through setCurrentTab or the tab
        // host from code.
        findViewById(android.R.id.tabs).setVisibility(View.GONE);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                onTabSelected(tabId);
            }
        });

        // Tabs are added only after the change listener is registered, so any tab change made
        // while adding them also reaches onTabSelected.
        createTabs();
    }

    /**
     * Hook that is called with the tag of the newly selected tab and does nothing by default.
     */
    public void onTabSelected(String tabId)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onCreate");
        if (savedInstanceState != null)
        {
            // The saved tag is only logged here; the tab is selected again in
            // onRestoreInstanceState.
            String s = savedInstanceState.getString(TAB_KEY);
            if (!TextUtils.isEmpty(s))
            {
                FileLogger.fileLog(this, this.getClass().getSimpleName() + ": ceate bundle is " + s);
            }
            else
                FileLogger.fileLog(this, this.getClass().getSimpleName() + ": create bundle is empty");
        }
        else
            FileLogger.fileLog(this, this.getClass().getSimpleName() + ": create with no bundle");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onRestart");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onRestoreState");

        if (savedInstanceState != null)
        {
            String s = "";
            if (!TextUtils.isEmpty(s))
            {
                FileLogger.fileLog(this, this.getClass().getSimpleName() + ": restore bundle is " + s);
            }
            else
                FileLogger.fileLog(this, this.getClass().getSimpleName() + ": restore bundle is empty");
        }
        else
            FileLogger.fileLog(this, this.getClass().getSimpleName() + ": restore with no bundle");

        if (savedInstanceState == null || mTabHost == null) {
            mTabHost.setCurrentTabByTag(getTabId(0));
        }
        else
        {
            // A saved tag selects the matching tab, and a missing or empty tag falls back to the
            // tab whose id is getTabId(0).
            String str = savedInstanceState.getString(TAB_KEY);
            if (!TextUtils.isEmpty(str))
            {
                mTabHost.setCurrentTabByTag(savedInstanceState.getString(TAB_KEY));
            }
            else
                mTabHost.setCurrentTabByTag(getTabId(0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": saveInstanceState - " + mTabHost.getCurrentTabTag());
        // The tag is written after the super call and is read back under TAB_KEY when the activity
        // is recreated.
        outState.putString(TAB_KEY, mTabHost.getCurrentTabTag());
    }

    @Override
    public void onStart() {
        super.onStart();
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onStop");
    }

}
