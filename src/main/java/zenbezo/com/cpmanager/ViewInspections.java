/*
 * Runs the inspections screen. It swaps one content area between a list fragment tagged "List
 * View" and a map fragment tagged "Map View", and one onClick handler routes the drawer, legend,
 * filter, year and view-toggle controls by view id. The map toggle is enabled only while
 * fetchLocation leaves a non-null Global.currentLocation; this is checked in onCreate and again
 * whenever the window gains focus. Frequency options are fetched from the server into the static
 * NewAsset.values list. The selection dialog copies the chosen entries back into NewAsset's static
 * selection lists. Much of the state it reads or resets is held in static fields of Global and of
 * other screen classes, so those screens see these changes.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import zenbezo.com.cpmanager.Adapters.SelectedFilterValesAdapter;
import zenbezo.com.cpmanager.Adapters.ViewDueInspectionsSearchAdapter;
import zenbezo.com.cpmanager.Adapters.ViewPastInspectionsSearchAdapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.Pojo.assetLocations;
import zenbezo.com.cpmanager.services.GPSTracker;
import zenbezo.com.cpmanager.signup.PermissionsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: every view registered with setOnClickListener(this) is
 * routed through onClick and told apart by its id.
 */
public class ViewInspections extends
		PermissionsActivity implements
		View.OnClickListener {
	RelativeLayout header, footer;

	LinearLayout filterBtn,filtersLayout;
	TextView filterBtnText;
	Button freqFilterBtn, yearBtn;
	TextView legendButton,greyLegend;
	
	FragmentManager fm;
	FragmentTransaction ft;
	 ListViewFragment_Insp listFragment;
	 MapViewFragment_Insp mapFragment;
	RelativeLayout legendLayout;
	public static String deviceAssetId;
	GPSTracker gps; 
	ImageView listviewBtn, mapViewBtn;
	public static ArrayList<assetLocations> assetsList;
	
	TextView menuHeading, userRole;
	Button homeBtn, serachByAssetBtn, searchByInspectionBtn, addNewAssetBtn,
			notificationsBtn, activitiesBtn;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	/** **Firebase Declarations *** */
	FirebaseDatabase database;
	/** *** Database reference **** */
	DatabaseReference firebaseUserDataReference;
	public JSONArray assignedToList;
	Typeface typeFace;
	/**
	 * Today's year, month and day are stored here just before the year picker is built, so the
	 * picker opens on the current date.
	 */
	private int mYear;
	private int mMonth;
	private int mDay,mHour,mMinute;
	/**
	 * Opened in onCreate from the app's private preference file. It supplies the Firebase database
	 * name and environment path, and the account key, auth token and phone number sent as request
	 * headers, so it must be ready before either of those is used.
	 */
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;
	ImageView filterImage;
	Exception exception;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_list);
		// Locked to portrait, so rotation does not recreate the activity and its fragments while
		// this screen is showing.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		typeFace = Typeface.createFromAsset(getAssets(),"AvenirLTStd-Book.otf");
		sharedPref = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
		editor = sharedPref.edit();
		
		header = findViewById(R.id.header);
		filterBtnText = findViewById(R.id.filterButton1);
		legendLayout = findViewById(R.id.legendLayout);
		// The grey legend entry is hidden by default in the shared legend layout and is made
		// visible only for this screen.
		greyLegend=legendLayout.findViewById(R.id.six);
		greyLegend.setVisibility(View.VISIBLE);
		footer = findViewById(R.id.footer);
		filterBtn = findViewById(R.id.filterButton);
		freqFilterBtn = findViewById(R.id.myCardsBtn);
		yearBtn = findViewById(R.id.sortBtn);
		filtersLayout =  findViewById(R.id.filtersLayout);
		filtersLayout.setVisibility(View.GONE);
		
		
		listviewBtn = findViewById(R.id.listViewBtn);
		mapViewBtn = findViewById(R.id.mapViewBtn);
		listviewBtn.setOnClickListener(this);
		// fetchLocation has to run before the check below, because that call is what sets
		// Global.currentLocation.
		fetchLocation();
		boolean connected = Global.isNetworkAvailable(ViewInspections.this);
		// The map toggle is enabled only when the network is reachable and a location fix exists.
		// In every other case its listener is also removed, so tapping it does nothing.
		if (connected) {
			if (Global.currentLocation != null) {
				mapViewBtn.setEnabled(true);
				mapViewBtn.setOnClickListener(this);

			} else {
				mapViewBtn.setEnabled(false);
				mapViewBtn.setOnClickListener(null);
			}
		} else {
			mapViewBtn.setEnabled(false);
			mapViewBtn.setOnClickListener(null);

		}

		filterImage = findViewById(R.id.filterImage);
		legendButton = findViewById(R.id.legendButton);
		// These are static navigation flags in Global that other screens read. This screen only
		// writes them.
		Global.fromSearchInspection = false;
		Global.fromSearchByInspectionsScreen = true;

		TextView versionNumber = findViewById(R.id.versionNumber);
		PackageManager manager = getApplicationContext().getPackageManager();
		PackageInfo info = null;
			try {
				info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				
				e.printStackTrace();
			}
		String version = info.versionName;

		// The version name is appended to whatever text the layout already puts in this view.
		versionNumber.append(version);
		versionNumber.setTypeface(typeFace);
		mDrawerLayout = findViewById(R.id.drawer_layout);

		database = FirebaseDatabase.getInstance("https://"+sharedPref.getString("firebaseDb","")+".firebaseio.com/");
		firebaseUserDataReference = database.getReference(sharedPref.getString("environment",""));


		homeBtn = findViewById(R.id.homeBtn);
		serachByAssetBtn = findViewById(R.id.serachByAssetBtn);
		searchByInspectionBtn = findViewById(R.id.searchByInspectionBtn);
		addNewAssetBtn = findViewById(R.id.addNewAssetBtn);
		notificationsBtn = findViewById(R.id.notificationsBtn);
		activitiesBtn = findViewById(R.id.activitiesBtn);
		menuHeading = findViewById(R.id.menuHeading);
		userRole = findViewById(R.id.userRole);
		setActionBar();

		// The fragments are looked up by tag first because the manager may already hold them after
		// a restore. Adding them again would stack a second copy in realtabcontent.
		fm = getSupportFragmentManager();
		 listFragment = (ListViewFragment_Insp) fm
		 .findFragmentByTag("List View");
		 mapFragment = (MapViewFragment_Insp) fm
				.findFragmentByTag("Map View");
		 ft = fm.beginTransaction();
		 
		// Global.fromMapViewClicked chooses the first view: false opens the list and true opens
		// the map. A fragment that already exists is reattached, not re-added, and the toggle
		// icons are changed only in the add branches.
		if (!Global.fromMapViewClicked) {
			if (listFragment == null) {
				listviewBtn.setImageResource(R.mipmap.listview_active);

				mapViewBtn.setImageResource(R.mipmap.mapview_inactive);
				header.setVisibility(View.VISIBLE);
				ft.add(R.id.realtabcontent, new ListViewFragment_Insp(),
						"List View");

			} else {
				header.setVisibility(View.VISIBLE);
				ft.attach(listFragment);

			}

		} else {
			if (mapFragment == null) {
				listviewBtn.setImageResource(R.mipmap.listview_inactive);
				mapViewBtn.setImageResource(R.mipmap.mapview_active);

				header.setVisibility(View.VISIBLE);
				ft.add(R.id.realtabcontent, new MapViewFragment_Insp(),
						"Map View");
			} else {
				header.setVisibility(View.VISIBLE);
				ft.attach(mapFragment);

			}
		}
		
		// One commit applies whichever add or attach was queued above.
		ft.commit();
		menuHeading.setTypeface(typeFace);
		menuHeading.setTypeface(typeFace);
		userRole.setTypeface(typeFace);
		homeBtn.setTypeface(typeFace);
		serachByAssetBtn.setTypeface(typeFace);
		searchByInspectionBtn.setTypeface(typeFace);
		addNewAssetBtn.setTypeface(typeFace);
		notificationsBtn.setTypeface(typeFace);
		activitiesBtn.setTypeface(typeFace);

		/** *** Drawer Item click event **** */
		homeBtn.setOnClickListener(this);
		// The home, new-asset, search-by-asset, activity-log and legend buttons share this
		// activity as their listener. The list and map toggles were registered earlier.
		addNewAssetBtn.setOnClickListener(this);
		serachByAssetBtn.setOnClickListener(this);
		activitiesBtn.setOnClickListener(this);
		legendButton.setOnClickListener(this);
		filterBtnText.setTypeface(typeFace);
		freqFilterBtn.setTypeface(typeFace);
		yearBtn.setTypeface(typeFace);
	}

	/**
	 * Replaces the platform action bar's title with an inflated custom view titled "Inspections".
	 * The next and menu icons are set INVISIBLE, so they keep their space in the bar but cannot be
	 * seen.
	 */
	public void setActionBar() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custom_titlebar_inspection, null);
		ActionBar ab = getActionBar();
        TextView title =  v.findViewById(R.id.title);
        title.setText("Inspections");
        title.setTextSize(16);
		title.setTypeface(typeFace);
		ImageView nextButton = v.findViewById(R.id.nextBtn);
		nextButton.setVisibility(View.INVISIBLE);
		
		ImageView menuBtn = v.findViewById(R.id.menuBtn);
		menuBtn.setVisibility(View.INVISIBLE);
		
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowHomeEnabled(false); // hide app icon on left
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setCustomView(v);
	}

	/**
	 * Builds a drawer toggle that changes the action bar title and invalidates the options menu
	 * each time the drawer settles open or closed. Its indicator icon is turned off, and it is
	 * registered as the drawer's listener.
	 */
	private void setupDrawer() {

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.app_name, R.string.app_name) {
			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActionBar().setTitle("Navigation!");
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getActionBar().setTitle("Navigation");
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);

			}
		};
		mDrawerToggle.setDrawerIndicatorEnabled(false);

		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}
	
	@Override
	public void onClick(View v) {
		 // Every click first queues detaching both tagged fragments in a fresh transaction. Only
		 // the list and map cases commit it, so for every other id the detach is never applied.
		 FragmentManager fm = getSupportFragmentManager();
		 ListViewFragment_Insp	  listFragment = (ListViewFragment_Insp) fm.findFragmentByTag("List View");
		 MapViewFragment_Insp     mapFragment = (MapViewFragment_Insp) fm.findFragmentByTag("Map View");
	  	    FragmentTransaction ft = fm.beginTransaction();
	  	    if(listFragment != null)
	      		ft.detach(listFragment);
	          if(mapFragment != null)
	      		ft.detach(mapFragment);
		Intent intent;
		switch (v.getId()) {
		// The search-by-asset, search-by-inspection and notifications cases only close the drawer.
		case R.id.serachByAssetBtn:
			mDrawerLayout.closeDrawer(Gravity.LEFT);

			break;
		case R.id.sortBtn:
			// Only the year is kept: onDateSet writes the picked year to yearBtn and discards the
			// picked month and day.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog datePickerDialog = new DatePickerDialog(ViewInspections.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {

							yearBtn.setText(String.valueOf(year));
						}

					}, mYear, mMonth, mDay);

			// Only the year is picked, so day and month spinners are hidden
			datePickerDialog.getDatePicker().findViewById(
					Resources.getSystem().getIdentifier("day", "id", "android"))
					.setVisibility(View.GONE);
			datePickerDialog.getDatePicker()
					.findViewById(
							Resources.getSystem().getIdentifier("month", "id",
									"android")).setVisibility(View.GONE);

			datePickerDialog.show();

			break;

		case R.id.myCardsBtn:
		// NewAsset.values is filled only by a successful getFrecequencyTypesBasedOnAsset. Until
		// that happens it is null, and a toast asks for an asset type instead of opening the
		// dialog.
		if(NewAsset.values!=null){

			showSelectedFrequencyDialog(NewAsset.values);

		}else{

			Toast.makeText(ViewInspections.this, "Please select the asset type", Toast.LENGTH_LONG)
					.show();
		}
			break;

		case R.id.addNewAssetBtn:
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			intent = new Intent();
			intent.setClass(ViewInspections.this, NewAsset.class);
			startActivity(intent);
			break;

		case R.id.searchByInspectionBtn:
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			break;
		case R.id.notificationsBtn:
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			break;
		case R.id.activitiesBtn:
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			intent = new Intent();
			intent.setClass(ViewInspections.this, ActivityLogsScreen.class);
			startActivity(intent);
			break;
		// The filter screen is opened with the current Global.selectedAsset_filter passed as the
		// "assetType" extra.
		case R.id.filterButton:
			intent = new Intent();
			intent.setClass(ViewInspections.this, FilterScreen.class);
			intent.putExtra("assetType", Global.selectedAsset_filter);
			startActivity(intent);
			break;
		// Together with the detach queued at the top, committing this leaves only the list
		// fragment attached. A new fragment is added under the "List View" tag if none exists.
		case R.id.listViewBtn:
			header.setVisibility(View.VISIBLE);
			
			if (listFragment == null) {
				listviewBtn.setImageResource(R.mipmap.listview_active);

				mapViewBtn.setImageResource(R.mipmap.mapview_inactive);
				ft.add(R.id.realtabcontent, new ListViewFragment_Insp(),
						"List View");
			} else {
				listviewBtn.setImageResource(R.mipmap.listview_active);

				mapViewBtn.setImageResource(R.mipmap.mapview_inactive);
				 ft.attach(listFragment);
			}
			ft.commit();
			break;
		case R.id.mapViewBtn:
			header.setVisibility(View.VISIBLE);
			// The map fragment's static counter is zeroed before the fragment is shown. onResume
			// zeroes it as well.
			MapViewFragment_Insp.countMapInspections = 0;
			if (mapFragment == null) {
				listviewBtn.setImageResource(R.mipmap.listview_inactive);

				mapViewBtn.setImageResource(R.mipmap.mapview_active);
				ft.add(R.id.realtabcontent, new MapViewFragment_Insp(), "Map View");
			} else {
				listviewBtn.setImageResource(R.mipmap.listview_inactive);

				mapViewBtn.setImageResource(R.mipmap.mapview_active);
				ft.attach(mapFragment);

			}
			ft.commit();
			break;
		case R.id.legendButton:
			// The legend dialog has no title and cannot be cancelled, so back presses and outside
			// touches are ignored and only the OK button closes it.
			final Dialog dialog = new Dialog(ViewInspections.this);
			LayoutInflater inflater = getLayoutInflater();
			View v1 = inflater.inflate(R.layout.legend_inspection, null);
			Button okBtn = v1.findViewById(R.id.okBtn);
			TextView legendTitle = v1.findViewById(R.id.legendTitle);
			okBtn.setTypeface(typeFace);
			legendTitle.setTypeface(typeFace);
			okBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(v1);
			dialog.setCancelable(false);
			dialog.show();
			break;

		case R.id.homeBtn:
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			intent = new Intent();
			intent.setClass(ViewInspections.this, DashboardScreen.class);

			// NEW_TASK together with CLEAR_TASK empties the current task, so the dashboard becomes
			// its root and back does not return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}
	}



	/**
	 * Sends a GET to Global.getFrequencyByAssetType with assetType appended as is; for example,
	 * "pump" is added straight onto that URL. The headers come from the stored preferences.
	 * onFailure does nothing, so NewAsset.values keeps its previous list, or stays null.
	 */
	public void getFrecequencyTypesBasedOnAsset(String assetType) {
		final AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("x-account-key",sharedPref.getString("accountKey",""));
		client.addHeader("x-access-token",
				sharedPref.getString("authToken",""));
		client.addHeader("Content-Type", "application/json");
		client.addHeader("x-application", "CPM");

		client.addHeader("x-user", sharedPref.getString("phoneNumber",""));

		client.get(Global.getFrequencyByAssetType + assetType,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						freqFilterBtn.setEnabled(true);
						JSONArray jsonArray;

						try {
							
							// The expected body is
							// {"frequency":[{"displayName":…,"value":…,"default":…}, …]}. If the
							// outer parse fails, NewAsset.values is left untouched.
							JSONObject jsonObj = new JSONObject(responseString);
							jsonArray = jsonObj.getJSONArray("frequency");

							// A fresh list replaces the old one, so choices made in an earlier
							// dialog are dropped.
							NewAsset.values = new ArrayList<SelectFilterValues>();

							for (int i = 0; i < jsonArray.length(); i++) {
								// Each entry has its own try, so a malformed entry is skipped and
								// the rest still load. All three fields are read before the add,
								// so a bad entry is never partly added.
								try {

									String name = jsonArray.getJSONObject(i)
											.getString("displayName");
									String value = jsonArray.getJSONObject(i)
											.getString("value");
									Boolean isDefault = jsonArray
											.getJSONObject(i).getBoolean(
													"default");

									NewAsset.values
											.add(new SelectFilterValues(name,
													value, isDefault));
									// The selection lists are cleared and rebuilt after every
									// entry is added. For three good entries they are rebuilt
									// three times, and the last rebuild covers all entries whose
									// getSelected() is true. The values and the display names are
									// added in parallel, in list order.
									NewAsset.selectedFrequencyValues.clear();
									NewAsset.selectedFrequencyValuesToShow.clear();
									for (int j = 0; j < NewAsset.values.size(); j++) {

										if (NewAsset.values
												.get(j).getSelected() == true) {
											NewAsset.selectedFrequencyValues
													.add(NewAsset.values.get(j)
															.getValue());
											NewAsset.selectedFrequencyValuesToShow
													.add(NewAsset.values.get(j)
															.getName());
										}
									}

								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	/***** Show frequency selection dialog *****/
	protected void showSelectedFrequencyDialog(ArrayList<SelectFilterValues> values) {
		final Dialog dialog = new Dialog(ViewInspections.this,
				R.style.Theme_Dialog);
		LayoutInflater factory = LayoutInflater.from(ViewInspections.this);
		final View newView = factory.inflate(R.layout.filter_list_dialog, null);
		// MATCH_PARENT width and height are set on the dialog window's attribute object before the
		// content view is set.
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		dialog.setContentView(newView);
		TextView title =  dialog.findViewById(
				R.id.dialogTitle);
		title.setText("Select Inspection Frequency");
		title.setTypeface(typeFace);
		TextView clear =  dialog.findViewById(R.id.resetBtn);
		// The reset control is hidden but keeps its place in the layout.
		clear.setVisibility(View.INVISIBLE);
		final ListView listView = dialog.findViewById(R.id.list);
		
		// The adapter receives the list passed in; from onClick that is NewAsset.values itself, so
		// toggling a row changes the selected flag on those shared entries.
		final SelectedFilterValesAdapter adapter = new SelectedFilterValesAdapter(
				values, ViewInspections.this);

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				final SelectFilterValues item = (SelectFilterValues) parent
						.getItemAtPosition(position);

				 ImageView check =  view
						.findViewById(R.id.chkMarkImage);

				// Flips the selected flag of the tapped entry. The checkmark on the tapped row is
				// set directly, and notifyDataSetChanged then redraws the list from the flags.
				if (adapter.getItem(position).getSelected() == false) {
					check.setVisibility(View.VISIBLE);
					adapter.getItem(position).setSelected(true);
					adapter.notifyDataSetChanged();

				} else {
					check.setVisibility(View.GONE);
					adapter.getItem(position).setSelected(false);
					adapter.notifyDataSetChanged();
				}

			}
		});
		
		// The selections are copied into NewAsset's lists only when the dialog is cancelled, for
		// example with back. For example, if the second and third of three entries are selected,
		// both lists end up with two items, in that order.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				NewAsset.selectedFrequencyValues.clear();
				 NewAsset.selectedFrequencyValuesToShow.clear();
				for (int j = 0; j < NewAsset.values.size(); j++) {
					if (NewAsset.values
							.get(j).getSelected() == true) {
						NewAsset.selectedFrequencyValues
								.add(NewAsset.values.get(j)
										.getValue());
						NewAsset.selectedFrequencyValuesToShow
								.add(NewAsset.values.get(j)
										.getName());
					}
				}
			}
		});

		dialog.show();

	}

	@Override
	protected void onResume() {
		// fetchLocation runs even before super.onResume, so Global.currentLocation is refreshed
		// each time the screen returns.
		fetchLocation();
		super.onResume();
		// The paging counters of both search adapters, the map counter and the edit flag are
		// reset, so lists and the map start counting from zero after each resume.
		ViewDueInspectionsSearchAdapter.loadedCount = 0;
		ViewPastInspectionsSearchAdapter.loadedCountPast = 0;
		MapViewFragment_Insp.countMapInspections = 0;
		ViewSelectedAssetDetails.clickedOnEdit = false;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * Downloads url[0] off the UI thread through downloadUrl. Any exception is logged and leaves
	 * data null. onPostExecute then copies address parts from the response into Global.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		String data = null;

		// Downloading data in non-ui thread
		@Override
		protected String doInBackground(String... url) {
			try {
				data = downloadUrl(url[0]);

			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		// Executes in UI thread, after the execution of
		// doInBackground()
		@Override
		protected void onPostExecute(String result) {

			try {
				// A null or empty body makes this parse throw. The catch below logs it, Global is
				// not changed and finish is not reached.
				JSONObject object = new JSONObject(result);

				// Only the first result is used, and its formatted_address becomes
				// Global.addressString. getString throws if the key is absent, which also ends in
				// the catch.
				String value = object.getJSONArray("results").getJSONObject(0)
						.getString("formatted_address");
				if (value != null) {
					Global.addressString = value;
				} else {
					Global.addressString = "";
				}

				// Each address component is classified by the first entry of its "types" array;
				// any other type in that array is ignored.
				int componentCount = object.getJSONArray("results")
						.getJSONObject(0).getJSONArray("address_components")
						.length();
				if (componentCount != 0) {
					for (int componentIndex = 0; componentIndex < componentCount; componentIndex++) {

						// A "route" component feeds both Global.streetNumber and Global.street
						// with the same short_name.
						if (object.getJSONArray("results").getJSONObject(0)
								.getJSONArray("address_components")
								.getJSONObject(componentIndex).getJSONArray("types")
								.get(0).toString()
								.equalsIgnoreCase("route")) {

							Global.streetNumber = object.getJSONArray("results")
									.getJSONObject(0)
									.getJSONArray("address_components")
									.getJSONObject(componentIndex)
									.getString("short_name");
						}

						if (object.getJSONArray("results").getJSONObject(0)
								.getJSONArray("address_components")
								.getJSONObject(componentIndex).getJSONArray("types")
								.get(0).toString()
								.equalsIgnoreCase("route")) {

							String street = object.getJSONArray("results")
									.getJSONObject(0)
									.getJSONArray("address_components")
									.getJSONObject(componentIndex)
									.getString("short_name");
							Global.street = street;

						}
						if (object.getJSONArray("results").getJSONObject(0)
								.getJSONArray("address_components")
								.getJSONObject(componentIndex).getJSONArray("types")
								.get(0).toString()
								.equalsIgnoreCase("locality")) {

							String city = object.getJSONArray("results")
									.getJSONObject(0)
									.getJSONArray("address_components")
									.getJSONObject(componentIndex)
									.getString("long_name");
							Global.city = city;
						}
						if (object.getJSONArray("results").getJSONObject(0)
								.getJSONArray("address_components")
								.getJSONObject(componentIndex).getJSONArray("types")
								.get(0).toString()
								.equalsIgnoreCase("administrative_area_level_1")) {

							// For the state both forms are kept: long_name as the name and
							// short_name as the abbreviation. Country is handled the same way
							// below.
							String state = object.getJSONArray("results")
									.getJSONObject(0)
									.getJSONArray("address_components")
									.getJSONObject(componentIndex)
									.getString("long_name");

							String stateAbbr = object.getJSONArray("results")
									.getJSONObject(0)
									.getJSONArray("address_components")
									.getJSONObject(componentIndex)
									.getString("short_name");

							Global.state = state;
							Global.stateAbbr = stateAbbr;

						}
						if (object.getJSONArray("results").getJSONObject(0)
								.getJSONArray("address_components")
								.getJSONObject(componentIndex).getJSONArray("types")
								.get(0).toString()
								.equalsIgnoreCase("country")) {

							String country = object.getJSONArray("results")
									.getJSONObject(0)
									.getJSONArray("address_components")
									.getJSONObject(componentIndex)
									.getString("long_name");

							String countryabv = object.getJSONArray("results")
									.getJSONObject(0)
									.getJSONArray("address_components")
									.getJSONObject(componentIndex)
									.getString("short_name");

							Global.country = country;
							Global.countryAbbr = countryabv;

						}
						if (object.getJSONArray("results").getJSONObject(0)
								.getJSONArray("address_components")
								.getJSONObject(componentIndex).getJSONArray("types")
								.get(0).toString()
								.equalsIgnoreCase("postal_code")) {

							String zipCode = object.getJSONArray("results")
									.getJSONObject(0)
									.getJSONArray("address_components")
									.getJSONObject(componentIndex)
									.getString("long_name");
							Global.zipCode = zipCode;

						}

					}

				} else {
					// When the first result has no components, every address field in Global,
					// including addressString, is reset to empty.
					Global.addressString = "";
					Global.streetNumber = "";
					Global.street = "";
					Global.city = "";
					Global.state = "";
					Global.stateAbbr = "";
					Global.country = "";
					Global.countryAbbr = "";
					Global.zipCode = "";

				}

				// The activity finishes only after the address fields have been stored. An
				// exception raised earlier skips this call.
				finish();
			} catch (Exception ex) {
				Log.i("InspectionsApp", "onPostExecute"+ex);
			}

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			LocationManager locationManager = (LocationManager)
					getSystemService(Context.LOCATION_SERVICE);
			boolean enabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (enabled) {
				Log.i("locationLog", "loc enabled");
				Location loc = fetchLocation();
				Log.i("locationLog", "loc on fetching true"+loc);
				if (loc != null) {
					mapViewBtn.setEnabled(true);
					mapViewBtn.setOnClickListener(this);
				} else {
					Location loc1 = fetchLocation();
					if(loc1 != null){
						mapViewBtn.setEnabled(true);
						mapViewBtn.setOnClickListener(this);
					}else{
						mapViewBtn.setEnabled(false);
						mapViewBtn.setOnClickListener(null);
					}
				}

			} else {
				Global.currentLocation = null;
				Log.i("locationLog", "loc disabled");
				if (Global.currentLocation != null) {
					mapViewBtn.setEnabled(true);
					mapViewBtn.setOnClickListener(this);
				} else {
					mapViewBtn.setEnabled(false);
					mapViewBtn.setOnClickListener(null);
				}

			}
		}
	}
	
	/**
	 * Reads the whole response body and joins the lines with no separator, so line breaks are
	 * dropped. Any failure while connecting or reading is logged and "" is returned. The finally
	 * block closes the stream and disconnects, and only those calls can throw IOException to the
	 * caller.
	 */
	private String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.connect();

			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			Log.i("Exception url", e.toString());
		} finally {
			if (iStream != null)
				iStream.close();
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return data;
	}



	/**
	 * Creates a new GPSTracker on every call and stores its result in Global.currentLocation even
	 * when that result is null, so a failed fix clears the earlier location. getLocation is called
	 * a second time only for the log line, and the first result is returned.
	 */
	public Location fetchLocation() {
		 gps = new GPSTracker(this);
		Location loc = gps.getLocation();
		Log.i("locationLog", "loccccccccccccccccccccccc"+gps.getLocation());
		Global.currentLocation = loc;
		if(!gps.canGetLocation())
			Log.i("locationLog", "loc on fetching false");
		return loc;
	}

	
}
