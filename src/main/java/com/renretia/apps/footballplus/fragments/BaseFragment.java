package com.renretia.apps.footballplus.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.activities.DashboardActivity;
import com.renretia.apps.footballplus.activities.SettingsActivity;
import com.renretia.apps.footballplus.helpers.Globals;

/**
 * Shared base for pager fragments: the first-refresh logic, the options menu, elevation and banner
 * ads. Subclasses implement refresh.
 */
public abstract class BaseFragment extends Fragment {

	protected String _packageId = "";
	protected String _extras = "";
	protected boolean _firstTime = true; // True until the fragment has first become visible.
	protected View _rootView;
	
	// For ads. 
	private AdView _adView; // Holds current ad to display. 
	protected int _listAdsAdded;

	protected void setElevation(View root) {
		try {
			// Applies the same value to both llElevation and llElevation2. A layout without one of
			// these IDs is simply skipped.
			toggleElevation(root, 10);
		} catch (Exception e) {
			Globals.log(e);
		}
	}
	
	protected void removeElevation(View root) {
		try {
			toggleElevation(root, 0);
		} catch (Exception e) {
			Globals.log(e);
		}
	}
	
	private void toggleElevation(View root, float eleveationValue) {
		try {
		    // Set elevation on the first elevated layout.
		    LinearLayout llParent = (LinearLayout) root.findViewById(R.id.llElevation);
		    if (llParent != null) {
		    	llParent.setElevation(eleveationValue);
		    }
		    // Set elevation on the second elevated layout.
		    LinearLayout llParent2 = (LinearLayout) root.findViewById(R.id.llElevation2);
		    if (llParent2 != null) {
		    	llParent2.setElevation(eleveationValue);
		    }
			
		} catch (Exception e) {
			Globals.log(e);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Only refresh here while the fragment has not yet become visible.
			if (_firstTime) {
				refresh(true);
			}
		} catch (Exception e) {
			Globals.log(e);
		}
	}
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			try {
				// The first time the fragment becomes visible it loads fresh data (cache false).
				// Every later time it becomes visible it uses the cache.
				if (_firstTime) {
					_firstTime = false;
					refresh(false);
				}
				else {
					refresh(true);
				}
			} catch (Exception e) {
				Globals.log(e);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// The banner is released with the fragment.
		if (_adView != null) _adView.destroy();
		super.onDestroy();
	}

    public void onActivityCreated(Bundle savedInstanceState) {
    	try {
	        super.onActivityCreated(savedInstanceState);
	        setHasOptionsMenu(true);
    	} catch (Exception e) {
    		Globals.log(e);
    	}
    }
	
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		try {
			if (menu != null) {
				// Clears the menu first so that items from the activity or another fragment are
				// not listed twice.
				menu.clear();
			}
			inflater.inflate(R.menu.main, menu);
		} catch (Exception e) {
			Globals.log(e);
		}
	}
    
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.menu_dashboard: {
				// Go back to Dashboard.
				Intent goToDashboard = new Intent(getActivity(), DashboardActivity.class);
				startActivity(goToDashboard);
				// Finish current activity.
				getActivity().finish();  
				return true;
			}
			case R.id.menu_refresh: {
				// A manual refresh always skips the cache.
				refresh(false);
				return true;
			}
			case R.id.menu_settings: {
				// Start Settings activity.
				Intent i = new Intent(getActivity(), SettingsActivity.class);
				startActivityForResult(i, 0);
				return true;
			}
			}
		} catch (Exception e) {
			Globals.log(e);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Determine the adSize based on the screen width.
	 */
	private static AdSize getAdSize(Activity currentActivity) {
		// Returns null if the metrics cannot be read. The caller then uses the fixed BANNER size.
		AdSize adSize = null;
		try {
			// Determine the screen width to use for the ad width.
			Display display = currentActivity.getWindowManager()
					.getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			float density = outMetrics.density;
			float adWidthPixels = outMetrics.widthPixels;
			// Convert the ad width to density independent pixels.
			float adWidth = adWidthPixels / density;
			// Get adaptive ad size and return for setting on the ad view.
			adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(currentActivity, (int) adWidth);
		} catch (Exception e) {
			Globals.log(e);
		}
		return adSize;
	}

	protected void setupBannersWithSandwich(final LinearLayout llAd) {
		if (llAd != null) {
			try {
				// This fragment shows the container straight away. Other fragments leave it hidden
				// until an ad has loaded.
				if (this instanceof ViewPagerTopScorerFragment) {
					llAd.setVisibility(View.VISIBLE);
				}
				// Create an ad; the one it replaces is released.
				if (_adView != null) _adView.destroy();
				_adView = new AdView(this.getActivity());
				AdSize adSize = getAdSize(this.getActivity());
				if (adSize != null) {
					_adView.setAdSize(adSize);
				}
				else {
					_adView.setAdSize(AdSize.BANNER);	
				}
				_adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

				_adView.setAdListener(new AdListener() {
			        @Override
			        public void onAdLoaded() {
			        	try {
			        		llAd.setVisibility(View.VISIBLE);
			        	} catch (Exception e) {
			        	}
			        }
			              
			        public void onAdFailedToLoad(LoadAdError loadAdError) {
			        	try {
			        		Globals.log("Banner failed to load -> " + loadAdError);
			        	} catch (Exception e) {
			        	}
			        }
			        
			        public void onAdClosed() {
			        	try {
			        		// Load a new banner.
			                setupBannersWithSandwich(llAd);
			        	} catch (Exception e) {
			        	}
			        }
			    });
				
				// Clears the container first, so repeated setup calls leave exactly one AdView in
				// it.
				llAd.removeAllViews();
				
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				llAd.addView(_adView);
				_adView.loadAd(adRequestBuilder.build());
				
			} catch (Exception e) {
				Globals.log(e);
			}
		}
	}
	
    // In every fragment something needs to be done in order to refresh the data. 
    public abstract void refresh(boolean cache);
}
