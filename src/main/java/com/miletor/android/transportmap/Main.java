/*
 * Main screen of the app, where the user chooses a source and a destination location and then
 * starts a route search. A location comes from one of three places: a device fix through
 * LocationUtils followed by reverse geocoding, a map picker activity, or a saved-favourite picker.
 * The two pickers answer through onActivityResult, matched by the request codes SRC_LOCATION_CALL
 * and DES_LOCATION_CALL. srcLocation and destLocation are the shared state, each shown in a pair
 * of title and description TextViews. Both must be set before the search button opens
 * BusSolutionActivity. Config and locale are applied in onCreate before the layout is inflated,
 * and onStart tries to detect the source while it is still empty.
 */
package com.miletor.android.transportmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.miletor.android.transportmap.config.BusMapConfigManager;
import com.miletor.android.transportmap.data.BusInfoDBManager;
import com.miletor.android.transportmap.location.GeocoderCallback;
import com.miletor.android.transportmap.location.LocationUtils;
import com.miletor.android.transportmap.location.LocationUtils.LocationRetreivalType;
import com.miletor.android.transportmap.location.RetrieveLocationDescriptionTask;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class Main extends Activity {

	private static final int SETTING = 0;

	/**
	 * Request codes for the location pickers, also handed to the location listener so a fix knows
	 * which field to fill. SRC is 1 and DES is 2, so onActivityResult ignores a result with any
	 * other code.
	 */
	private static final int SRC_LOCATION_CALL = 1;
	private static final int DES_LOCATION_CALL = SRC_LOCATION_CALL + 1;

	private boolean isFirstTime = true;

	protected TextView srcAddressTitle;
	protected TextView srcAddressDesc;
	protected TextView destAddressTitle;
	protected TextView destAddressDesc;

	/**
	 * Currently chosen endpoints. Each stays null until it is picked or detected, and the search
	 * button will not go on while either is null.
	 */
	protected Location srcLocation;
	protected Location destLocation;

	protected Button searchButton;

	private ImageButton pickSrcLocationBtn;
	private ImageButton pickDestLocationBtn;
	private Button favouriteBtn;

	/**
	 * LocationUtils for retriving GPS or network locations.
	 */
	protected LocationUtils locationUtils;
	/**
	 * The most recently created listener. onStop and the progress dialog's cancel handler stop
	 * updates through this field, so a newer retrieval replaces the listener they cancel.
	 */
	private LocationListener locationListener;

	/**
	 * Called when the activity is first created.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView so the layout inflates with the chosen locale, and before
		// init, which reads the search mode from BusMapConfigManager.
		initConfig();

		setContentView(R.layout.main);

		init();

	}

	/**
	 * Initialises BusMapConfigManager with the default shared preferences, then forces the app
	 * locale from the stored language. Only "en" and "zh-CN" (case-insensitive) map to English and
	 * simplified Chinese; any other value, null included, gives traditional Chinese.
	 */
	private void initConfig() {
		Log.i("TransportMap", "Default Locale" + Locale.getDefault().getLanguage());
		BusMapConfigManager.init(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(this));
		String preferencedLanguage = BusMapConfigManager.getPreferencedLanguage();
		Log.i("TransportMap", "preferencedLanguage Locale" + preferencedLanguage);
		Locale locale = Locale.getDefault();
		if ("en".equalsIgnoreCase(preferencedLanguage)) {
			locale = Locale.ENGLISH;
		} else if ("zh-CN".equalsIgnoreCase(preferencedLanguage)) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else { // zh-TW
			locale = Locale.TRADITIONAL_CHINESE;
		}
		// Both the JVM default and the resources configuration are updated, so string lookups and
		// later Locale.getDefault calls agree.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

	}

	/**
	 * Wires every control on the main layout. It needs setContentView to have run, because each
	 * findViewById depends on the inflated layout.
	 */
	public void init() {
		RadioGroup serviceRadioGroup = (RadioGroup) findViewById(R.id.ServiceRadioGroup);
		RadioButton regularRadioButton = (RadioButton) findViewById(R.id.RegularServiceRadioButton);
		RadioButton overnightRadioButton = (RadioButton) findViewById(R.id.OvernightServiceRadioButton);
		String preferencedSearchMode = BusMapConfigManager.getPreferencedSearchMode();
		// The stored mode is compared with the overnight value ignoring case; anything else,
		// including an unset preference, checks the regular button.
		if (StringUtils.equalsIgnoreCase(getString(R.string.overnight_service_value), preferencedSearchMode)) {
			overnightRadioButton.setChecked(true);
			regularRadioButton.setChecked(false);
		} else {
			overnightRadioButton.setChecked(false);
			regularRadioButton.setChecked(true);
		}
		// Each change is written straight back to the default shared preferences under the search
		// service key, so the choice persists across launches.
		serviceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Regular is the fallback, so only the overnight button's id writes the overnight
				// value.
				String setting = getString(R.string.regular_service_value);
				if (checkedId == R.id.OvernightServiceRadioButton) {
					setting = getString(R.string.overnight_service_value);
				}
				SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(Main.this);
				SharedPreferences.Editor editor = defaultPreference.edit();
				editor.putString(getString(R.string.search_service_setting), setting);
				editor.commit();

			}

		});

		this.srcAddressTitle = (TextView) this.findViewById(R.id.CurrentLocationText1);
		this.srcAddressDesc = (TextView) this.findViewById(R.id.CurrentLocationText2);

		this.destAddressTitle = (TextView) this.findViewById(R.id.DestLocationText1);
		this.destAddressDesc = (TextView) this.findViewById(R.id.DestLocationText2);

		locationUtils = new LocationUtils(getApplicationContext());

		searchButton = (Button) this.findViewById(R.id.SearchRouteButton);
		searchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both endpoints are required; if either is missing, an error dialog is shown and
				// nothing is started.
				if (srcLocation == null || destLocation == null) {

					// setup alert dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
					AlertDialog alertDialog = builder.create();
					alertDialog.setTitle(getString(R.string.error));
					alertDialog.setMessage(getString(R.string.empty_location_input));
					alertDialog.setButton(getString(R.string.OK), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				} else {
					// BusSolutionActivity receives the two Location objects as parcelables under
					// "src_location" and "target_location".
					Intent intent = new Intent(Main.this, BusSolutionActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("src_location", srcLocation);
					bundle.putParcelable("target_location", destLocation);
					intent.putExtras(bundle);

					startActivity(intent);
					return;

				}

			}
		});

		pickSrcLocationBtn = (ImageButton) this.findViewById(R.id.PickSrcLocationBtn);
		pickSrcLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// srcLocation is read at click time, so the map picker opens on the latest source.
				createPickLocationDialog(srcLocation, srcAddressTitle, srcAddressDesc, SRC_LOCATION_CALL).show();
			}

		});

		pickDestLocationBtn = (ImageButton) this.findViewById(R.id.PickDestLocationBtn);
		pickDestLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createPickLocationDialog(destLocation, destAddressTitle, destAddressDesc, DES_LOCATION_CALL).show();
			}

		});

		favouriteBtn = (Button) this.findViewById(R.id.MyFavourButton);
		favouriteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createFavouriteMenuDialog().show();
			}
		});
	}

	/**
	 * Item positions map to actions by index: 0 saves the source, 1 saves the destination and 2
	 * opens favourite management. The order of items must match these checks.
	 */
	protected Dialog createFavouriteMenuDialog() {

		final CharSequence[] items = { getString(R.string.add_src_location), getString(R.string.add_dest_location),
				getString(R.string.manage_my_location) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.my_favourite_location);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					addSrcToFavourite();
				} else if (item == 1) {
					addDestToFavourite();
				} else if (item == 2) {
					goToManageFavouritePOI();

				}
			}

		});
		return builder.create();
	}

	protected void goToManageFavouritePOI() {
		Intent intent = new Intent(this, ManageFavouriteActivity.class);
		startActivity(intent);

	}

	/**
	 * Uses the text now shown in the source title and description views as the default name and
	 * the stored description. Shows a toast instead when no source is set.
	 */
	protected void addSrcToFavourite() {
		if (srcLocation == null) {
			Toast.makeText(this, R.string.location_is_empty, Toast.LENGTH_LONG).show();
		} else {
			String locationName = srcAddressTitle.getText().toString();
			String locationDesc = srcAddressDesc.getText().toString();
			this.showAddToFavouriteDialog(locationName, locationDesc, srcLocation);
		}
	}

	protected void addDestToFavourite() {
		if (destLocation == null) {
			Toast.makeText(this, R.string.location_is_empty, Toast.LENGTH_LONG).show();
		} else {
			String locationName = destAddressTitle.getText().toString();
			String locationDesc = destAddressDesc.getText().toString();
			this.showAddToFavouriteDialog(locationName, locationDesc, destLocation);
		}
	}

	/**
	 * Asks for a name, prefilled with locationName and fully selected so typing replaces it. On OK
	 * the typed name, the given description and the location's latitude and longitude are written
	 * to the database; cancel writes nothing.
	 */
	private void showAddToFavouriteDialog(String locationName, final String locationDesc, final Location location) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.please_input_name);

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		alert.setView(input);
		input.setText(locationName);
		input.selectAll();

		alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String name = input.getText().toString();
				BusInfoDBManager busDbManager = new BusInfoDBManager(getBaseContext());
				busDbManager.addLocationToDB(name, locationDesc, location.getLatitude(), location.getLongitude());
			}
		});

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.show();
	}

	/**
	 * Builds the chooser for where a location comes from. Indices 0 and 1 start a GPS or network
	 * fix, 2 opens the map picker seeded with the current location and texts, and 3 opens the
	 * favourite picker. Both pickers answer through onActivityResult with srcOrDest as the request
	 * code.
	 */
	private AlertDialog createPickLocationDialog(final Location location, final TextView titleView, final TextView descView, final int srcOrDest) {

		String gps = getString(R.string.gps);
		String network = getString(R.string.network);
		String map = getString(R.string.map);
		String fav = getString(R.string.my_favourite_location);
		final CharSequence[] items = { gps, network, map, fav };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_location_provider);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					retrieveCurrentLocationByLocationProvider(srcOrDest, titleView, descView, LocationRetreivalType.GPS);
				} else if (item == 1) {
					retrieveCurrentLocationByLocationProvider(srcOrDest, titleView, descView, LocationRetreivalType.NETWORK);
				} else if (item == 2) {
					Intent intent = new Intent(Main.this, SelectLocationMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("location", location);
					bundle.putString("title", titleView.getText().toString());
					bundle.putString("desc", descView.getText().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent, srcOrDest);
				} else if (item == 3) {
					Intent intent = new Intent(Main.this, SelectFavouriteLocationActivity.class);
					startActivityForResult(intent, srcOrDest);

				}
			}
		});
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			Location location = bundle.getParcelable("location");
			String title = bundle.getString("title");
			String desc = bundle.getString("desc");
			boolean isDescReady = bundle.getBoolean("description_ready", false);
			boolean isSelected = bundle.getBoolean("selected", false);

			if (isSelected) {
				if (!isDescReady) {
					title = getString(R.string.unknown_location_title);
				}
				if (requestCode == SRC_LOCATION_CALL) {
					this.srcLocation = location;
					LocationUtils.fetchLocationAndDescriptionToView(title, desc, srcAddressTitle, srcAddressDesc,
							getString(R.string.unknown_location_title), getString(R.string.unknown_location_desc));
				} else if (requestCode == DES_LOCATION_CALL) {
					this.destLocation = location;
					LocationUtils.fetchLocationAndDescriptionToView(title, desc, destAddressTitle, destAddressDesc,
							getString(R.string.unknown_location_title), getString(R.string.unknown_location_desc));
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Returns false for items not handled here so the platform can process them.
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.MainSettings:
			this.callSettingActivity();
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	private void callSettingActivity() {
		Intent i = new Intent(this, BusMapPreferenceActivity.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (this.srcLocation == null) {
			retrieveCurrentLocationByLocationProvider(SRC_LOCATION_CALL, srcAddressTitle, srcAddressDesc, LocationRetreivalType.DEFAULT);
		}
	}

	/**
	 * Starts a one-shot location fix for the source or destination. The progress message follows
	 * the explicit type, or for DEFAULT the preferred provider; a preferred provider that is
	 * neither GPS nor network leaves the placeholder text from createProgressDialog. The first
	 * non-null fix fills the matching field and shows its coordinates, then a reverse-geocoding
	 * task replaces the texts and closes the dialog.
	 */
	private void retrieveCurrentLocationByLocationProvider(final int srcOrDest, final TextView titleView, final TextView descView, LocationRetreivalType retrievalType) {
		final ProgressDialog progressDialog = this.createProgressDialog();
		progressDialog.setTitle(getString(R.string.detect_location_title));
		if (retrievalType == LocationRetreivalType.GPS) {
			progressDialog.setMessage(getString(R.string.detect_location_message_gps));
		} else if (retrievalType == LocationRetreivalType.NETWORK) {
			progressDialog.setMessage(getString(R.string.detect_location_message_network));
		} else {
			if (LocationManager.GPS_PROVIDER.equals(BusMapConfigManager.getPreferencedLocationProvider())) {
				progressDialog.setMessage(getString(R.string.detect_location_message_gps));
			} else if (LocationManager.NETWORK_PROVIDER.equals(BusMapConfigManager.getPreferencedLocationProvider())) {
				progressDialog.setMessage(getString(R.string.detect_location_message_network));
			}
		}

		locationListener = new LocationListener() {

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}

			public void onLocationChanged(Location location) {

				// A null location is ignored, and the dialog stays open until cancelled.
				if (location != null) {
					if (srcOrDest == SRC_LOCATION_CALL) {
						srcLocation = location;

					} else if (srcOrDest == DES_LOCATION_CALL) {
						destLocation = location;
					}
					// GeoPoint takes microdegrees, so a latitude of 22.3 becomes 22300000.
					GeoPoint gp = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
					titleView.setText(getString(R.string.location_found));
					descView.setText(location.getLatitude() + ", " + location.getLongitude());
					// Stops updates at once so later fixes neither overwrite the field nor start
					// more geocoding tasks.
					locationUtils.cancelRetriveLocation(this);
					// Inside the GeocoderCallback below, this would mean the callback itself, so
					// the listener is captured here for the second cancel.
					final LocationListener fixedListener = this;
					RetrieveLocationDescriptionTask rTask = new RetrieveLocationDescriptionTask(Main.this, gp, new GeocoderCallback() {

						public void onCallback(List<Address> addresses) {
							if (addresses != null && addresses.size() > 0) {
								LocationUtils.fetchLocationAndDescriptionToView(addresses.get(0).getAddressLine(1), addresses.get(0).getAddressLine(0), titleView,
										descView, getString(R.string.unknown_location_title), getString(R.string.unknown_location_desc));
							}
							locationUtils.cancelRetriveLocation(fixedListener);
							progressDialog.dismiss();
						}

						public void onCallback() {

						}
					}, locationUtils);
					rTask.execute();
				}
			}

		};

		// Cancelling, by the back key or the Cancel button, stops updates through the
		// locationListener field.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				locationUtils.cancelRetriveLocation(locationListener);

			}
		});

		String preferencedLocationProvider = BusMapConfigManager.getPreferencedLocationProvider();
		// Only automatic detection honours a "disable" provider setting; explicit GPS or network
		// choices still run. The listener is already stored, so onStop's cancel still has a
		// non-null target.
		if(retrievalType == LocationRetreivalType.DEFAULT && StringUtils.equalsIgnoreCase(preferencedLocationProvider, "disable")) {
			return;
		}
		
		progressDialog.show();
		locationUtils.getLocation(locationListener, retrievalType, progressDialog);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops pending location updates when the screen leaves view. onStart always sets
		// locationListener before this can run.
		locationUtils.cancelRetriveLocation(locationListener);

	}

	/**
	 * The title and message here are placeholders that the caller overwrites. The dialog can be
	 * cancelled, and its Cancel button routes to cancel so the cancel listener runs.
	 */
	private ProgressDialog createProgressDialog() {
		// prepare the dialog box
		ProgressDialog progressDialog = new ProgressDialog(this);
		// make the progress bar cancelable
		progressDialog.setTitle("Indeterminate");
		progressDialog.setMessage("Please wait while loading...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);

		progressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		return progressDialog;
	}

}
