package com.miletor.android.transportmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would: opens Main, delivers a network fix at -Dstart.from (latitude,longitude;
 * by default the Star Ferry Pier in Tsim Sha Tsui), lets the background work finish, prints what the main
 * screen shows and saves it as target/main-screen.png. Run with: mvn test -Dtest=TransportMapStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransportMapStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		String[] from = System.getProperty("start.from", "22.2939,114.1685").split(",");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).simulateLocation(location(LocationManager.NETWORK_PROVIDER,
				Double.parseDouble(from[0].trim()), Double.parseDouble(from[1].trim())));
		TextView title = main.findViewById(R.id.CurrentLocationText1);
		waitFor(() -> !title.getText().toString().equals(main.getString(R.string.location_found)));
		show(main, "main-screen");
	}

	/** Prints every text on the screen, top to bottom, and saves the screen as a PNG under target/. */
	static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("==== " + activity.getClass().getSimpleName() + " ====");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
