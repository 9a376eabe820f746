package com.miletor.android.transportmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTestSupport {

	@Test
	public void startDetectsTheSourceAndShowsItsAddress() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TextView title = main.findViewById(R.id.CurrentLocationText1);
		TextView desc = main.findViewById(R.id.CurrentLocationText2);
		LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);

		shadowOf(locationManager).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 22.2939, 114.1685));
		shadowOf(main.getMainLooper()).idle();
		assertEquals("Location found", title.getText().toString());
		assertEquals("22.2939, 114.1685", desc.getText().toString());

		waitFor(() -> title.getText().toString().equals("Star Ferry Pier"));
		assertEquals("Salisbury Road, Tsim Sha Tsui", desc.getText().toString());
	}
}
