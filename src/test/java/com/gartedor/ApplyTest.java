/*
 * Tests the sign-up form against ContentServer, reached the way a user reaches it: the reader
 * opens listening.pdf, its apply button starts ApplyActivity, and that intent is built into the
 * form. Helpers scroll, tap and fill through the real ListView and EditTexts, driving the main
 * looper by hand so that list paging runs as on a device.
 */
package com.gartedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

/** The sign-up form, opened from the reader's apply button. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

	private ContentServer server;
	private ApplyActivity form;
	private ListView list;

	@Before
	public void setUp() {
		Device.mountSdCard();
		Device.wifi();
		// The user scrolls by touch: no row stays selected to pull the list back on layout.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		server = ContentServer.start();
		MuPDFActivity reader = Robolectric.buildActivity(MuPDFActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("/sdcard/listening.pdf")).putExtra("_id", 1)).setup().get();
		reader.findViewById(R.id.imageButtonApply).performClick();
		Intent started = shadowOf(reader).getNextStartedActivity();
		// Confirms that the reader asked for the form before building it, so every test goes
		// through the button's own intent.
		assertEquals(ApplyActivity.class.getName(), started.getComponent().getClassName());
		form = Robolectric.buildActivity(ApplyActivity.class, started).setup().get();
		list = (ListView) form.findViewById(R.id.listViewCourse);
		// Page 1 of both lists: 50 courses each.
		Device.waitFor(() -> list.getCount() == 100 && list.getChildCount() > 0, 20000);
	}

	@After
	public void tearDown() {
		server.stop();
		// Clears the helper that OpenHelperManager holds statically, so the next test opens a
		// fresh one.
		OpenHelperManager.setHelper(null);
	}

	@Test
	public void coursesLoadPageByPageAndATickedCourseIsSent() {
		assertEquals("雅思基础班 第1期", name(0));
		assertEquals("特惠雅思基础班 第1期", name(50));
		scrollToEnd();
		// Page 2: the last 3 and 2 courses, less 252, which has no name.
		Device.waitFor(() -> list.getCount() == 104, 20000);

		// Tapping row 1 twice ticks then unticks it, so only rows 0 and 103 are sent. The expected
		// Course and CourseName values join the two courses with |, row 0's first.
		tap(0);
		tap(103);
		tap(1);
		tap(1);
		assertEquals(View.VISIBLE, row(103).findViewById(R.id.imageViewCheck).getVisibility());
		fill("李雷", "13800000000", "lilei@example.com");
		form.findViewById(R.id.buttonSubmit).performClick();
		Device.waitFor(form::isFinishing, 20000);

		assertTrue(ShadowToast.showedToast("提交报名成功！"));
		assertEquals(List.of(Map.of("Name", "李雷", "Phone", "13800000000", "Email", "lilei@example.com",
				"Course", "101|251", "CourseName", "雅思基础班 第1期|特惠雅思强化班 第8期")), server.applications());
	}

	@Test
	public void eachMissingFieldOrCourseHasItsToastAndTheServerCanRefuse() {
		// Each case leaves exactly one of name, phone, email or the course ticks empty, so the
		// latest toast names the check that stopped the submit.
		String[][] cases = {
				{ "", "13800000000", "lilei@example.com", "请输入姓名！" },
				{ "李雷", "", "lilei@example.com", "请输入电话！" },
				{ "李雷", "13800000000", "", "请输入邮箱！" },
				{ "李雷", "13800000000", "lilei@example.com", "请选择课程！" } };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2]);
			form.findViewById(R.id.buttonSubmit).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}

		// A name of spaces passes the form's check; the server refuses it.
		tap(0);
		fill("  ", "13800000000", "lilei@example.com");
		form.findViewById(R.id.buttonSubmit).performClick();
		Device.waitFor(() -> ShadowToast.showedToast("提交报名失败！"), 20000);
		assertFalse(form.isFinishing());
		assertTrue(server.applications().isEmpty());
	}

	@Test
	public void theListStopsLoadingAtAnEmptyPage() {
		scrollToEnd();
		Device.waitFor(() -> list.getCount() == 104, 20000);
		// Page 3 is empty: the page number steps back, and the end of the list asks for no more.
		scrollToEnd();
		// The test waits on mCurrentPageNo rather than the count, because an empty page adds no
		// rows.
		Device.waitFor(() -> form.mCurrentPageNo == 2, 20000);
		scrollToEnd();
		assertEquals(2, form.mCurrentPageNo);
		assertEquals(View.GONE, form.findViewById(R.id.progressBar).getVisibility());
		assertEquals(104, list.getCount());
	}

	@Test
	public void aFailedPageHidesTheProgressBarAndLoadsAtTheNextScroll() {
		// Offline, the page request fails with the network toast. Back on Wi-Fi, the same scroll
		// must still load page 2, so a failure leaves the paging ready to retry.
		Device.offline();
		scrollToEnd();
		Device.waitFor(() -> ShadowToast.showedToast("网络不可用，请检查网络连接")
				&& form.findViewById(R.id.progressBar).getVisibility() == View.GONE, 20000);
		Device.wifi();
		scrollToEnd();
		Device.waitFor(() -> list.getCount() == 104, 20000);
	}

	/** Scrolls the list from its top to its last row, as a fling does, and lets it come to rest. */
	private void scrollToEnd() {
		// Starting from the top makes every call a real scroll to the end, so the list's
		// end-of-list handling fires even if the last row was already showing.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.smoothScrollToPosition(list.getCount() - 1);
		// Idles the looper in 50 ms steps, at most 100 of them (5 s of looper time), until the
		// last row shows. The final second lets the scroll settle and its listener run.
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private View row(int position) {
		// setSelection followed by an idle lays the row out. The child index is the position minus
		// the first visible one, so position 103 with first visible 98 is child 5.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String name(int position) {
		return ((TextView) row(position).findViewById(R.id.textViewCourseName)).getText().toString();
	}

	private void tap(int position) {
		// performItemClick runs the list's OnItemClickListener as a tap would, passing the
		// position as the id too.
		list.performItemClick(row(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fill(String name, String phone, String email) {
		((EditText) form.findViewById(R.id.editTextName)).setText(name);
		((EditText) form.findViewById(R.id.editTextPhone)).setText(phone);
		((EditText) form.findViewById(R.id.editTextEmail)).setText(email);
	}
}
