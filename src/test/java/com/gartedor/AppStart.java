/*
 * Runs the whole app under Robolectric. Device prepares storage and network, ContentServer answers
 * the app's requests, and MainActivity goes through its full lifecycle. print and collect then
 * walk the window's views. The server is stopped in finally, so a failed wait does not leave it
 * running.
 */
package com.gartedor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

/**
 * The start: MainActivity launched as the launcher does, on a device with its SD card mounted and
 * Wi-Fi connected, with the content server stand-in answering; prints what the screen shows once
 * the first tab has loaded. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Device.mountSdCard();
		Device.wifi();
		ContentServer server = ContentServer.start();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			final ListView list = (ListView) main.getCurrentActivity().findViewById(R.id.list_all);
			// The adapter fills before its rows are laid out, so the second wait ensures the rows
			// exist as child views when print walks the tree.
			Device.waitFor(() -> list.getAdapter().getCount() > 1, 30000);
			Device.waitFor(() -> list.getChildCount() > 1, 5000);
			print(main.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/** Prints the visible texts, a line each, and a list's rows a line each. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A ListView prints one line per row with a leading dash, and any other leaf prints one
		// line of its own. Other groups are only walked and print nothing themselves.
		if (view instanceof ListView || !(view instanceof ViewGroup)) {
			ViewGroup rows = view instanceof ListView ? (ViewGroup) view : null;
			// For a leaf the loop runs once, over the view itself. For a list it runs over the
			// laid-out children only, so rows scrolled out of sight are not printed.
			for (int i = 0; i < (rows == null ? 1 : rows.getChildCount()); i++) {
				StringBuilder texts = new StringBuilder();
				collect(rows == null ? view : rows.getChildAt(i), texts);
				if (texts.length() > 0) {
					System.out.println((rows == null ? "" : "  -") + texts);
				}
			}
		} else {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// CompoundButton extends TextView, so it is tested first; otherwise its check state would
		// be lost and only its text kept.
		if (view instanceof CompoundButton) {
			CompoundButton button = (CompoundButton) view;
			texts.append(button.isChecked() ? " (x) " : " ( ) ").append(button.getText());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" ").append(((TextView) view).getText().toString().replace('\n', ' '));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
