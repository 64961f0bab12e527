/*
 * Exercises the camera tab end to end under Robolectric with native graphics. It covers the
 * preview surface and the GPS overlay fed by simulated fixes and satellite status. It covers the
 * capture, which fires only within the accuracy range, and the dialogs after it (image preview,
 * category choice, description form) up to the saved database row. JpegCamera shadows the camera
 * so that takePicture yields a real JPEG. Each case starts logged in with settings synced and the
 * camera classes' static state reset. The main looper is advanced by hand to run posted work and
 * the overlay's one-second loop.
 */
package com.britelio.its.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.dashboard.DashboardCategories;
import com.britelio.its.db.DBGeolog;
import com.britelio.its.library.Sessions;
import com.britelio.its.support.AppTestCase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The camera tab: live GPS overlay, capture within the accuracy range, and the stages after it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.JpegCamera.class)
public class CameraTest extends AppTestCase {

	/** As a phone's camera: the preview stops and the callback gets a real 640x480 JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * The shadowed Camera itself, handed to the picture callback as the camera argument.
		 */
		@RealObject
		private Camera real;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Stopping first leaves the preview off until the app restarts it, which the cancel
			// case checks afterwards.
			stopPreview();
			Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A blank 640x480 bitmap compressed at quality 80. Native graphics mode makes the
			// bytes a decodable JPEG.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			// The callback is posted rather than called, so it runs only when the case idles the
			// main looper, as capture does.
			new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(out.toByteArray(), real));
		}
	}

	private ActivityController<ActivityTabLayout> tabs;
	private ActivityCamera camera;
	private LocationManager locations;

	@Before
	public void loggedInAndSynced() throws Exception {
		// These statics outlive a case within the process. Each one is reset so that one case's
		// stage, readings, category and image path cannot leak into the next.
		ActivityCamera.next = 0;
		CameraGpsData.buildListData.clear();
		CameraGpsData.lastAccu = 0;
		DashboardCategories.category = null;
		DashboardCategories.categoryId = null;
		CameraStoreImage.imagePath = null;
		// External storage is marked mounted so the captured image can be written to a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login();
		syncSettings();
	}

	/** Stops the camera's GPS loop and location-name thread. */
	@After
	public void pause() {
		if (tabs != null) {
			// Only cases that opened the tab have a controller to pause.
			tabs.pause();
		}
	}

	private void openCameraTab() {
		// The whole tab activity is built and its tab at index 1 opened, so the camera activity
		// runs inside the tab host as it does in the app.
		tabs = Robolectric.buildActivity(ActivityTabLayout.class).setup();
		tabs.get().switchTab(1);
		camera = (ActivityCamera) tabs.get().getCurrentActivity();
		// The camera activity's own LocationManager is used, so simulated fixes reach the
		// listeners that activity registered.
		locations = (LocationManager) camera.getSystemService(LocationManager.class);
	}

	/** A gps fix, then at least one tick of the overlay's one-second loop. */
	private void fix(double lat, double lon, float accuracy) {
		fix(locations, lat, lon, accuracy);
		// 1100 ms is just over the one-second loop period, so at least one tick sees the new fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	private AlertDialog capture() {
		camera.findViewById(R.id.icon_cam).performClick();
		// Idling runs the posted picture callback and any dialog it opens. The latest alert stays
		// null when no alert has been shown in the case.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> fields(Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Reads the form's fields from CameraDialogDescription's static layout in child order, so
		// index 0 is the first field of the asked type.
		for (int i = 0; i < CameraDialogDescription.linear.getChildCount(); i++) {
			if (type.isInstance(CameraDialogDescription.linear.getChildAt(i))) {
				found.add((T) CameraDialogDescription.linear.getChildAt(i));
			}
		}
		return found;
	}

	private static <T extends View> T field(Class<T> type) {
		return fields(type).get(0);
	}

	@Test
	public void previewRunsOnItsSurfaceAndLetsTheCameraGoWithIt() {
		openCameraTab();
		CameraPreview preview = ActivityCamera.preview;
		// The preview added itself to the camerapreview container in its constructor.
		assertSame(camera.findViewById(R.id.camerapreview), preview.getParent());
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
		Camera opened = preview.camera;

		// The surface lifecycle is driven by hand, in the order created, destroyed, created again.
		surface.getCallbacks().forEach(callback -> callback.surfaceCreated(surface));
		assertTrue(shadowOf(opened).isPreviewing());
		assertSame(surface, shadowOf(opened).getPreviewDisplay());
		surface.getCallbacks().forEach(callback -> callback.surfaceDestroyed(surface));
		assertTrue(shadowOf(opened).isReleased());
		// Destroying the surface releases the camera and clears the field, so the second create
		// must open a new camera.
		assertNull(preview.camera);
		surface.getCallbacks().forEach(callback -> callback.surfaceCreated(surface));
		// preview.camera is read again because it now holds the newly opened camera.
		assertTrue(shadowOf(preview.camera).isPreviewing());
	}

	@Test
	public void overlayShowsFixAndKeepsOnlyReadingsWhoseAccuracyChanges() {
		openCameraTab();
		// A first fix after 1200 ms and three satellites, two of them used in the fix, should
		// yield the reading "3 2 1200".
		shadowOf(locations).simulateGnssStatusFirstFix(1200);
		shadowOf(locations).simulateGnssStatus(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 40, 90, true, true, true, false, 0, false, 0)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 2, 30, 40, 90, true, true, true, false, 0, false, 0)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 3, 10, 5, 90, false, false, false, false, 0, false, 0).build());
		fix(-1.2921, 36.8219, 20);

		assertEquals("-1.2921", CameraGpsData.tvLat.getText().toString());
		assertEquals("36.8219", CameraGpsData.tvLon.getText().toString());
		assertEquals("20.0", CameraGpsData.tvAccu.getText().toString());
		// The first fix stores one reading.
		assertEquals(1, CameraGpsData.buildListData.size());
		assertEquals("3 2 1200", CameraGpsData.buildListData.get(0).get("satellites") + " "
				+ CameraGpsData.buildListData.get(0).get("satellitesInFix") + " " + CameraGpsData.buildListData.get(0).get("timeToFix"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The same accuracy of 20 updates the shown latitude but adds no reading, even after three
		// idle seconds.
		fix(-1.2925, 36.8221, 20);
		assertEquals("-1.2925", CameraGpsData.tvLat.getText().toString());
		assertEquals(1, CameraGpsData.buildListData.size());

		// Accuracy changing from 20 to 12 adds a second reading, which carries the new accuracy.
		fix(-1.2925, 36.8221, 12);
		assertEquals(2, CameraGpsData.buildListData.size());
		assertEquals("12.0", CameraGpsData.buildListData.get(1).get("accu"));
	}

	@Test
	public void overlayFollowsNewFixesAgainWhenThePausedScreenResumes() {
		openCameraTab();
		fix(-1.2921, 36.8219, 20);
		// The tab is paused and resumed, so the overlay must start following fixes again. The new
		// fix shows on a later tick, so the case polls for it.
		tabs.pause().resume();
		fix(-1.2925, 36.8221, 12);

		waitUntil("the new fix shown", () -> CameraGpsData.tvLat.getText().toString().equals("-1.2925"));
	}

	@Test
	public void withNoProviderOnOffersTheLocationSettings() {
		// With location turned off no provider is enabled, so opening the tab must show the GPS
		// settings alert.
		shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
		openCameraTab();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS settings", shadowOf(alert).getTitle().toString());
		click(alert, DialogInterface.BUTTON_POSITIVE);
		// The alert's positive button starts the location source settings screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void captureInRangeStoresImageAndRunsStagesToSave() {
		openCameraTab();
		fix(-1.2921, 36.8219, 20);
		AlertDialog preview = capture();

		// The image file already exists by the time the preview dialog opens.
		assertTrue(new File(CameraStoreImage.imagePath).exists());
		assertEquals("Image Preview & Location Information", shadowOf(preview).getTitle().toString());
		View info = shadowOf(preview).getView();
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		// The 640x480 picture is shown at 300x225, the same 4:3 shape.
		assertEquals("300x225", shown.getWidth() + "x" + shown.getHeight());
		assertEquals("-1.2921 36.8219 20.0 Meters", text(info, R.id.latitude) + " " + text(info, R.id.longitude) + " " + text(info, R.id.accuracy));

		AlertDialog categories = click(preview, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Choose a category", shadowOf(categories).getTitle().toString());
		// Offered whether the location name has come back yet or not (Nairobi, or Kisumu for the 0,0 of no fix).
		shadowOf(categories).clickOnItem(Arrays.asList(shadowOf(categories).getItems()).indexOf("Vote buying"));

		AlertDialog form = click(categories, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Describe the event", shadowOf(form).getTitle().toString());
		field(EditText.class).setText("Cash for votes");
		field(CheckBox.class).setChecked(true);
		field(Spinner.class).setSelection(2);
		// DatePicker months count from zero, so month index 2 is stored as month 3.
		field(DatePicker.class).updateDate(2024, 2, 5);
		field(RadioGroup.class).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Readings are counted before saving, because saving moves them into gps_data and empties
		// the list.
		int readings = CameraGpsData.buildListData.size();
		click(form, DialogInterface.BUTTON_POSITIVE);

		assertTrue(ShadowToast.showedToast("Saving & Processing"));
		// next back at 0 means the stages start over for the next capture.
		assertEquals(0, ActivityCamera.next);
		DBGeolog geolog = new DBGeolog(app);
		geolog.open();
		// The subquery counts the gps_data rows linked to this geolog row through geologId.
		Cursor row = geolog.db.rawQuery("SELECT _id, lat, category, categoryId, description, localImagePath, mockEnabled, mockApp,"
				+ " (SELECT COUNT(*) FROM gps_data g WHERE g.geologId = geolog._id) FROM geolog", null);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals(-1.2921, row.getDouble(1), 1e-4);
		assertEquals("Vote buying 2", row.getString(2) + " " + row.getString(3));
		// The description is JSON with one key per widget type. Each value holds the field id, a
		// bar, and the entered or chosen value. The spinner's value puts its group before the
		// option id.
		assertEquals("{\"editText\":\"16|Cash for votes\",\"checkBox\":\"17|Money changed hands\",\"spinner\":\"1|20|Goods\","
				+ "\"date\":\"21|2024-3-5\",\"radioButton\":\"23|Candidate\"}", row.getString(4));
		assertEquals(CameraStoreImage.imagePath, row.getString(5));
		assertEquals("N N", row.getString(6) + " " + row.getString(7));
		assertTrue(readings > 0);
		// Every reading in the overlay list at save time becomes a gps_data row of this record,
		// and then the list is emptied.
		assertEquals(readings, row.getInt(8));
		assertTrue(CameraGpsData.buildListData.isEmpty());
		row.close();
		geolog.close();
	}

	/** A category without fields gets category 1's form: spinner groups 1 and 3, radio groups 1 and 3. No mock-location setting. */
	@Test
	public void formHasASpinnerForEachGroupAndRecordsEveryRadioGroup() throws Exception {
		// Setting the secure mock-location value to null clears it, and the record must still read
		// N.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, null);
		openCameraTab();
		fix(-1.2921, 36.8219, 20);
		AlertDialog categories = click(capture(), DialogInterface.BUTTON_POSITIVE);
		shadowOf(categories).clickOnItem(Arrays.asList(shadowOf(categories).getItems()).indexOf("Intimidation"));
		AlertDialog form = click(categories, DialogInterface.BUTTON_POSITIVE);
		// There are two spinners, one for each spinner group of category 1's form.
		assertEquals(2, fields(Spinner.class).size());
		fields(Spinner.class).get(1).setSelection(2);
		fields(RadioGroup.class).get(0).getChildAt(0).performClick();
		fields(RadioGroup.class).get(1).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(form, DialogInterface.BUTTON_POSITIVE);

		DBGeolog geolog = new DBGeolog(app);
		geolog.open();
		Cursor row = geolog.db.rawQuery("SELECT description, mockEnabled FROM geolog", null);
		row.moveToFirst();
		JSONObject description = new JSONObject(row.getString(0));
		// The untouched first spinner records its first option. Entries from separate groups are
		// joined with a double bar.
		assertEquals("1|5|Minor||3|10|During counting", description.getString("spinner"));
		// Both radio groups are recorded in group order and joined with a double bar the same way.
		assertEquals("12|Inside the station||15|Reported by others", description.getString("radioButton"));
		assertEquals("N", row.getString(1));
		row.close();
		geolog.close();
	}

	@Test
	public void captureOutsideAccuracyRangeToastsRangeAndTakesNoPicture() {
		openCameraTab();
		fix(-1.2921, 36.8219, 50.6f); // rounds to 51

		// No dialog opens and no image path is set. The shutter stays enabled, so the user can try
		// again once accuracy is within range.
		assertNull(capture());
		assertEquals("Please click when ± is between 0 & 50", ShadowToast.getTextOfLatestToast());
		assertNull(CameraStoreImage.imagePath);
		assertTrue(camera.findViewById(R.id.icon_cam).isEnabled());
	}

	@Test
	public void categoriesAreThoseOfCityWithin10KmElseDefaultsAndCancelRestartsStages() {
		new Sessions(app).SavePreferences("LOCATION_INFO", "off");
		openCameraTab();
		// 0.08 degrees of latitude is about 8.9 km, inside the 10 km radius, so that city's three
		// categories are offered.
		fix(-4.0435 + 0.08, 39.6682, 20);
		AlertDialog categories = click(capture(), DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new CharSequence[] { "Violence", "Polling station closed", "Other" }, shadowOf(categories).getItems());

		// Cancelling restarts the stages: next returns to 0, the shutter is enabled again, and the
		// preview runs again.
		click(categories, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, ActivityCamera.next);
		assertTrue(camera.findViewById(R.id.icon_cam).isEnabled());
		assertTrue(shadowOf(ActivityCamera.preview.camera).isPreviewing());

		// 0.12 degrees of latitude is about 13.3 km from that point, beyond 10 km, so only the
		// default list is offered.
		fix(-1.2921 + 0.12, 36.8219, 20);
		AlertDialog preview = capture();
		assertEquals("Image Preview & Location Information", shadowOf(preview).getTitle().toString());
		assertArrayEquals(new CharSequence[] { "Violence" }, shadowOf(click(preview, DialogInterface.BUTTON_POSITIVE)).getItems());
	}
}
