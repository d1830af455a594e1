/*
 * Checks that choosing German on the language screen changes the texts of the next screen. It then
 * checks that the choice survives a restart even when the device reports English, and that the
 * stored route language and database row agree. openLanguage reaches the language screen from the
 * main screen through tab 6, the settings square and the language row, following each started
 * screen with AppHost.next.
 */
package com.velvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app language chosen on the language screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Test
	public void germanShowsOnTheNextScreenAndAfterARestart() {
		AppHost.device();
		Activity language = openLanguage(AppHost.launch());
		assertTrue(texts(language).contains("App language"));
		language.findViewById(R.id.radio_language_app_de).performClick();
		language.onBackPressed();
		assertTrue(texts(AppHost.next(language)).containsAll(Arrays.asList("Einstellungen", "Sprache")));

		// A new process starts in the device's own language, English.
		EspoApplication espo = AppHost.restart();
		// Set after the restart and before launch, so the new process sees an English device.
		RuntimeEnvironment.setQualifiers("en-rUS");
		Activity main = AppHost.launch();
		assertTrue(texts(main).contains("Standort unbekannt"));
		// The stored route language keeps its entry under the German names.
		language = openLanguage(main);
		assertEquals("Englisch", ((Spinner) language.findViewById(R.id.spinner_properties_language_route)).getSelectedItem().toString());
		// The spinner shows the German name, while the stored route code stays en.
		assertEquals("en", espo.getLanguageRoute());

		// The first row of espo_properties in the espo_adfree database holds the choice:
		// language_app is de and language_app_default is 0.
		try (SQLiteDatabase db = espo.openOrCreateDatabase("espo_adfree", Context.MODE_PRIVATE, null);
				Cursor row = db.rawQuery("select language_app, language_app_default from espo_properties", null)) {
			assertTrue(row.moveToFirst());
			assertEquals("de", row.getString(0));
			assertEquals(0, row.getInt(1));
		}
	}

	/** Tab 6, the settings square of the menu panel, then the language row. */
	private static Activity openLanguage(Activity main) {
		main.findViewById(R.id.tab_menu_6).performClick();
		return click(click(main, R.id.menu_subpanel_square_1), R.id.select_properties_language);
	}

	private static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// The click's posted work runs before the started screen is followed.
		AppHost.idle();
		return AppHost.next(screen);
	}

	private static List<String> texts(Activity screen) {
		return AppHost.texts(screen.getWindow().getDecorView());
	}
}
