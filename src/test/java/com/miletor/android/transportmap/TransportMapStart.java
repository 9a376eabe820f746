package com.miletor.android.transportmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.TransitServer;

/**
 * Starts the app as a device would, with the stand-in servers running: opens Main, delivers a network fix at
 * -Dstart.from (latitude,longitude; by default the Star Ferry Pier), lets the background work finish, prints
 * what the main screen shows and saves it as target/main-screen.png; then picks the destination by GPS at
 * -Dstart.to (by default the Central Pier), presses Search and does the same for the solutions
 * (target/solutions.png). Run with: mvn test -Dtest=TransportMapStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransportMapStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		TransitServer.startOnce();
		Main main = startMain();
		LocationManager locationManager = locationManager(main);
		shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, "start.from", "22.2939,114.1685"));
		settle();
		show(main, "main-screen");

		pick(main, R.id.PickDestLocationBtn, 0);
		shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, "start.to", "22.2818,114.1582"));
		settle();
		main.findViewById(R.id.SearchRouteButton).performClick();
		BusSolutionActivity solutions = startNext(main, BusSolutionActivity.class);
		settle();
		show(solutions, "solutions");
	}

	private static Location fix(String provider, String property, String fallback) {
		String[] latLng = System.getProperty(property, fallback).split(",");
		return location(provider, Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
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
