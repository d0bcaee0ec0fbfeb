/*
 * Base activity for screens that switch fragments through a FragmentTabHost with its tab strip
 * hidden, so tabs change only from code. Subclasses supply the tab count, ids, fragment classes
 * and optional arguments; createTabs runs last in onContinueCreate and turns them into tabs hosted
 * in cy_tab_content, and every tab change is passed to onTabSelected. The current tab tag is saved
 * under TAB_KEY and reselected on restore, with the first tab as fallback. Each lifecycle callback
 * also writes a line to FileLogger.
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

public abstract class CCFragTabActivity extends CCDoctorNetworkActivity40 {

    /**
     * Used without a null check in onContinueCreate, so the layout must contain a view with
     * android.R.id.tabhost.
     */
    @ViewBinding(id=android.R.id.tabhost) public FragmentTabHost mTabHost;
    
    public static final String TAB_KEY = "tab";
    
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // setup has to run before any tab is added, which is why createTabs comes after it.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.cy_tab_content);
        // The tab indicators are hidden, so users cannot tap between tabs; switching happens
        // through setCurrentTab or the subclass's own views.
        findViewById(android.R.id.tabs).setVisibility(View.GONE);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                onTabSelected(tabId);
            }
            
        });

        createTabs();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onCreate");
        // Only logs what the bundle holds; the tab itself is reselected in onRestoreInstanceState.
        if (savedInstanceState != null) {
            String bundleTab = savedInstanceState.getString(TAB_KEY);
            if (!TextUtils.isEmpty(bundleTab)) {
                FileLogger.fileLog(this, this.getClass().getSimpleName() + ": ceate bundle is " + bundleTab);
            } else {
                FileLogger.fileLog(this, this.getClass().getSimpleName() + ": create bundle is empty");
            }
        } else {
            FileLogger.fileLog(this, this.getClass().getSimpleName() + ": create with no bundle");
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onPause");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onResume");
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
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": onDestroy");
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
        // With no bundle the tag is "", which takes the same path as an empty saved tag.
        String tag = savedInstanceState != null ? savedInstanceState.getString(TAB_KEY) : "";
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(tag)) {
                FileLogger.fileLog(this, this.getClass().getSimpleName() + ": restore bundle is " + tag);
            } else {
                FileLogger.fileLog(this, this.getClass().getSimpleName() + ": restore bundle is empty");
            }
        } else {
            FileLogger.fileLog(this, this.getClass().getSimpleName() + ": restore with no bundle");
        }

        // Example: a bundle with tab "b" reselects "b", while a bundle with tab "" falls back to
        // getTabId(0).
        if (savedInstanceState != null && mTabHost != null) {
            if (!TextUtils.isEmpty(tag)) {
                mTabHost.setCurrentTabByTag(savedInstanceState.getString(TAB_KEY));    
            } else {
                mTabHost.setCurrentTabByTag(getTabId(0));
            }
        } else {
            mTabHost.setCurrentTabByTag(getTabId(0));    
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FileLogger.fileLog(this, this.getClass().getSimpleName() + ": saveInstanceState - " + mTabHost.getCurrentTabTag());
        // Stores the current tag under TAB_KEY, where onRestoreInstanceState reads it back.
        outState.putString(TAB_KEY, mTabHost.getCurrentTabTag());
    }
    
    public FragmentTabHost getTabHost() {
        return mTabHost;
    }
    
    /**
     * Empty by default. Subclasses receive the tag of each newly shown tab here.
     */
    public void onTabSelected(String tabId) {
    }
    
    /**
     * Adds one tab per position from 0 to getTabCount() - 1. Each id serves as both the tab's tag
     * and its indicator label, and it also picks the fragment class and arguments.
     */
    public void createTabs() {
        for (int i = 0; i < getTabCount(); ++i) {
            String tabId = getTabId(i);
            mTabHost.addTab(mTabHost.newTabSpec(tabId).setIndicator(tabId), 
                    getFragmentForTabId(tabId), getBundleForTabId(tabId));
        }
    }
    
    public void setCurrentTab(int index) {
        mTabHost.setCurrentTab(index);
    }

    /**
     * Returning null means the tab's fragment is created without arguments.
     */
    public Bundle getBundleForTabId(String id) {
        return null;
    }
    
    public abstract int getTabCount();
    public abstract String getTabId(int position);
    public abstract Class<?> getFragmentForTabId(String id);
}
