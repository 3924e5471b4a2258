/*
 * Shows a four-tab detail screen for the item whose id arrives in the "nid" intent extra. On each
 * tab change, TabManager swaps the indicator images, detaches the previous tab's fragment and
 * attaches or creates the new one. It then starts a GetCMECornerDataAsyncTask for that tab's
 * CMECornerType, handing it the one shared CMECornerTabsData. Tabs after the first stay disabled
 * until setTabEnabledandNavigate enables one and moves to it. notifyforUpdate passes the holder to
 * the single registered MyListener, and only the close button finishes the screen.
 */
package com.lornelin.common.mobile.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.lornelin.common.mobile.Entities.CMECornerEntity;
import com.lornelin.common.mobile.Entities.CMECornerTabsData;
import com.lornelin.common.mobile.Entities.CMECornerType;
import com.lornelin.common.mobile.Entities.MyListener;
import com.lornelin.gmeded.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CMECornerTabActivity extends FragmentActivity implements CMECornerEntity, View.OnClickListener{

    /**
     * Key of the extra read in onCreate; it is also used as the log tag.
     */
    private static final String TAG_NID = "nid";
    private TabHost _mTabHost;
    private TabManager _mTabManager;
    /**
     * A single holder is passed to every load task and to the listener, so tab results collect in
     * one object.
     */
    private CMECornerTabsData _cmeCornerTabsData = new CMECornerTabsData();
    private MyListener _mylistener;
    private String _valueNid;
    /**
     * Index of the tab whose indicator shows the selected image; it starts at 0, which is the
     * first tab.
     */
    private int _mLastTabid;
    private ImageView _previousBtn;
	
	private ArrayList<Integer> _normalTabDrawables;
	private ArrayList<Integer> _selectedTabDrawables;

	/**
	 * Images are in tab order, and index i must match the i-th addTab call because onTabChanged
	 * picks images by tab index.
	 */
	private int [] _normal = { R.drawable.cme_hdpi_overview_off,
            R.drawable.cme_hdpi_faculty_off,
            R.drawable.cme_hdpi_presentation_off,
            R.drawable.cme_hdpi_quiz_off};
	private	int [] _selected = { R.drawable.cme_hdpi_overview_on,
            R.drawable.cme_hdpi_faculty_on,
            R.drawable.cme_hdpi_presentation_on,
            R.drawable.cme_hdpi_quiz_on};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cme_corner_details);
		  
		// These lists are filled before any tab is added, because TabHost selects index 0 on the
		// first addTab, which runs onTabChanged and reads them.
		_normalTabDrawables = new ArrayList<Integer>();
		_selectedTabDrawables = new ArrayList<Integer>();
		
		_normalTabDrawables.add(_normal[0]);
		_selectedTabDrawables.add(_selected[0]);
		
		_normalTabDrawables.add(_normal[1]);
		_selectedTabDrawables.add(_selected[1]);
		
		_normalTabDrawables.add(_normal[2]);
		_selectedTabDrawables.add(_selected[2]);
		
		_normalTabDrawables.add(_normal[3]);
		_selectedTabDrawables.add(_selected[3]);
		
		
		  Bundle b = this.getIntent().getExtras(); 
    	   if (b != null) 
           { 
        	// If the extras lack the key, getString returns null and the shared id becomes null.
        	_valueNid= b.getString(TAG_NID);
           _cmeCornerTabsData.setNid(_valueNid);
           CMECornerTabsData._Nid = _valueNid;
           Log.i(TAG_NID, _valueNid);
           }
       
       _mTabHost = (TabHost) findViewById(R.id.mytabhost);
       // setup() must run before tabs are added when the TabHost is found by id.
       _mTabHost.setup();

       _mTabManager = new TabManager(this, _mTabHost, android.R.attr.theme);

        // Tags are CMECornerType constant names, so onTabChanged can turn a tab id back into a
        // type with valueOf. This first call already selects the tab and starts the
        // PROGRAM_OVERVIEW load.
        _mTabManager.addTab(
        _mTabHost.newTabSpec(CMECornerType.PROGRAM_OVERVIEW.name()).setIndicator(makeTabIndicator(_normalTabDrawables.get(0))),
                ProgramOverViewtab.class, null);
        _mTabManager.addTab(
        _mTabHost.newTabSpec(CMECornerType.FACULTY.name()).setIndicator(makeTabIndicator(_normalTabDrawables.get(1))),
                FacultyTab.class, null);
        _mTabManager.addTab(
        _mTabHost.newTabSpec(CMECornerType.PRESENTATION.name()).setIndicator(makeTabIndicator(_normalTabDrawables.get(2))),
                PresentationTab.class, null);
        _mTabManager.addTab(
        _mTabHost.newTabSpec(CMECornerType.QUIZ.name()).setIndicator(makeTabIndicator(_normalTabDrawables.get(3))),
                QuizTab.class, null);
        
        // Only the first tab is reachable until its data has been loaded
        disableSelectedTabs(1,_mTabHost.getTabWidget().getChildCount()-1);
	
        _previousBtn = (ImageView) findViewById(R.id.gotoCmeCorner);
        _previousBtn.setOnClickListener(this);
	}

	/**
	 * The ImageView itself becomes the tab's child view, which is why onTabChanged can cast tab
	 * children to ImageView.
	 */
	private ImageView makeTabIndicator(int resId)
	{
		 final ImageView tabView = new ImageView(this);
	     tabView.setImageResource(resId);
	     return tabView;
	}
	
	/**
	 * Disables tabs from index firstIndex up to and including lastIndex.
	 */
	private void disableSelectedTabs(int firstIndex, int lastIndex) {
    	
    	for (int i = firstIndex; i <= lastIndex; i++)
        {
        	_mTabHost.getTabWidget().getChildTabViewAt(i).setEnabled(false);
        }
	}

    /**
     * Gives every tab, from index 0 through count minus 1, the same background color.
     */
    private void setTabBackGroundColor(int color)
    {
    	 for (int tabIndex = 0; tabIndex <= _mTabHost.getTabWidget().getChildCount()-1; tabIndex ++)
         {
    		
    		 _mTabHost.getTabWidget().getChildTabViewAt(tabIndex).setBackgroundColor(color);
         }
    	
    }
	
	/**
	 * A new task is built per call, since an AsyncTask instance can run only once; it gets this
	 * activity and the shared holder.
	 */
	private void getCMECornerData(CMECornerType cmeCornerType) {
		 GetCMECornerDataAsyncTask getCMECornerDataAsyncTask = new GetCMECornerDataAsyncTask(this, _cmeCornerTabsData, cmeCornerType);
		 getCMECornerDataAsyncTask.execute();
    }
	/**
	 * Keeps one TabInfo per tag and shows the selected tab's fragment in the container by
	 * detaching the previous one, so each fragment is created once and kept while hidden.
	 */
	public class TabManager implements TabHost.OnTabChangeListener {
        private final FragmentActivity mActivity;
        private final TabHost mTabHost;
        private final int mContainerId;
        private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
        private TabInfo mLastTab;

        final class TabInfo
        {
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;
            private Fragment fragment;
            TabInfo(String _tag, Class<?> _class, Bundle _args) 
            {
                tag = _tag;
                clss = _class;
                args = _args;
            }
        }
        
        /**
         * TabHost needs content for each tab, so this supplies an empty zero-size view and leaves
         * the fragment container to show the real content.
         */
        class DummyTabFactory implements TabHost.TabContentFactory 
        {
            private final Context mContext;
            public DummyTabFactory(Context context) 
            {
                mContext = context;
            }
            @Override
            public View createTabContent(String tag)
            {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        public TabManager(FragmentActivity activity, TabHost tabHost, int containerId) 
        {
            mActivity = activity;
            mTabHost = tabHost;
            mContainerId = containerId;
            // The listener is registered here, so the manager must exist before the first addTab
            // triggers a change.
            mTabHost.setOnTabChangedListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) 
        {
            tabSpec.setContent(new DummyTabFactory(mActivity));
            String tag = tabSpec.getTag();
            TabInfo info = new TabInfo(tag, clss, args); 
            // A fragment with this tag may survive from saved state; it is detached so that only
            // the selected tab's fragment ends up attached.
            info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached())
            {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }

            // The tab info is stored before mTabHost.addTab, because that call can fire
            // onTabChanged, which looks the tag up in mTabs.
            mTabs.put(tag, info);
            mTabHost.addTab(tabSpec);
        }

		@Override
		public void onTabChanged(String tabId) 
		{
            TabInfo newTab = mTabs.get(tabId);
            
            // Example: moving from overview to presentation resets index 0 to its normal image,
            // gives index 2 its selected image, and then records 2 as the last tab.
            int tab = mTabHost.getCurrentTab();
            
            // Swap the indicator images of the previous and the current tab
            ((ImageView) mTabHost.getTabWidget().getChildAt(_mLastTabid)).setImageResource(_normalTabDrawables.get(_mLastTabid));
            ((ImageView) mTabHost.getTabWidget().getChildAt(tab)).setImageResource(_selectedTabDrawables.get(tab));
            
            // Reselecting the current tab only redraws the images, with no fragment swap and no
            // reload.
            if (mLastTab != newTab)
            {
	            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
	            if (mLastTab != null)
	            { 
	                if (mLastTab.fragment != null)
	                    ft.detach(mLastTab.fragment);
	            }
	            
	            if (newTab != null) 
	            {
	                // The first visit creates the fragment from its class name; later visits
	                // reattach the kept instance.
	                if (newTab.fragment == null)
	                {
	                    newTab.fragment = Fragment.instantiate(mActivity,
	                            newTab.clss.getName(), newTab.args);
	                    ft.add(mContainerId, newTab.fragment, newTab.tag);
	                    
	                } 
	                else
	                {
	                    ft.attach(newTab.fragment);
	                    
	                }
	            }
	            mLastTab = newTab;
	             _mLastTabid = tab;
	            ft.commit();
	            // Runs the transaction now, so the new fragment is in place before its data load
	            // starts.
	            mActivity.getSupportFragmentManager().executePendingTransactions();
	            // valueOf throws IllegalArgumentException for a tag that is not a constant name;
	            // every tag added in onCreate is one.
	            getCMECornerData(CMECornerType.valueOf(tabId));
            }
         }
    }
	
	@Override
	public void registerListener(MyListener listener) {
		// Replaces any earlier listener, so only one is held.
		_mylistener = listener;
		
	}
	@Override
	public void notifyforUpdate() {
		if(_mylistener != null)
		{
			// Passes the listener its own stored type together with the whole holder; nothing
			// happens when no listener is registered.
			_mylistener.update(_mylistener.getCMECornerType(), _cmeCornerTabsData);
		}
		
	}
	/**
	 * tabIndex must be the index of the tab named by cmeCornerType; an index past the last tab
	 * is ignored. If setCurrentTab has already run onTabChanged, the direct call sees no change
	 * and only redraws the indicators.
	 */
	public void setTabEnabledandNavigate(int tabIndex, CMECornerType cmeCornerType) {
		if(tabIndex <= _mTabHost.getTabWidget().getChildCount()-1)
        {
			_mTabHost.getTabWidget().getChildAt(tabIndex).setEnabled(true);
			_mTabHost.setCurrentTab(tabIndex);
			_mTabManager.onTabChanged(cmeCornerType.name());
        }
	}
	 void showErrorAlert ( String message)
		{

		 // Shows a modal message whose OK handler is empty, so the button only closes the dialog.
		 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		 alertDialog.setTitle("Error :-(");
		 alertDialog.setMessage(message);
		 alertDialog.setIcon(R.drawable.ic_launcher);
		 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		 }
		 });

		 alertDialog.show();
		}

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		// Only the close image view is handled here, and it ends the activity.
		case R.id.gotoCmeCorner:
			finish();
			break;
		default:
			break;
		}
		
	}

	// The back key is swallowed; the screen is left through the close button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
        return super.onKeyDown(keyCode, event);
	}
	/**
	 * Also empty, so a back press does nothing even when it reaches this method.
	 */
	@Override
	public void onBackPressed() {
	}

}
