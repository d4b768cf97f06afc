/*
 * Robolectric tests for Intro, the about page Other and two static pages. They cover the start
 * screen's background and previews, a preview tap that opens the puzzle after a delay, the update
 * offer shown on each start, the double back that exits, and the about page's link handling.
 * Offers are read back through RefManager, which keeps the offered artists as a string.
 */
package com.torretia.selena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;

import com.torretia.util.RefManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class StartScreenTest extends StubbedApp {

	@Test
	public void startScreenShowsWoodAndOnePreviewPerLink() {
		Intro intro = start(Intro.class);
		// The background must be a bitmap 64 wide, and each of the four previews must decode to
		// width 96.
		BitmapDrawable wood = (BitmapDrawable) intro.findViewById(R.id.mainLayout).getBackground();
		assertEquals(64, wood.getBitmap().getWidth());
		GridView grid = (GridView) intro.findViewById(R.id.myGrid);
		assertEquals(4, grid.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			ImageView preview = (ImageView) grid.getAdapter().getView(i, null, grid);
			assertEquals(96, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void tappedPreviewToastsThenStartsJigsawWithItsIndexAndLink() {
		Intro intro = start(Intro.class);
		((GridView) intro.findViewById(R.id.myGrid)).performItemClick(null, 2, 2);
		// Right after the tap the toast shows but no activity has started. The Jigsaw intent
		// appears only after 200 ms, carrying the tapped position as index and its picture link.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Loading", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(intro).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent jigsaw = shadowOf(intro).getNextStartedActivity();
		assertEquals(Jigsaw.class.getName(), jigsaw.getComponent().getClassName());
		assertEquals(2, jigsaw.getIntExtra("index", -1));
		assertEquals("http://photos.example/photos/displayimage.php?pid=7054&fullsize=1", jigsaw.getStringExtra("link"));
	}

	@Test
	public void moreOpensOther() {
		Intro intro = start(Intro.class);
		intro.findViewById(R.id.more).performClick();
		assertEquals(Other.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachStartOffersTheNextUnrecordedJigsawAndYesOpensTheMarket() throws Exception {
		Intro intro = start(Intro.class);
		// The offer dialog follows an asynchronous fetch, and its title names the first artist not
		// yet recorded. getJigsaws then holds that artist as a dash-prefixed name#shortname entry.
		// The positive button starts a view intent that searches the store by the artist's package
		// name.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New Jigsaw! Katy Perry. Do you want to download right now?", shadowOf(offer).getTitle());
		assertEquals("-Katy Perry#katy", RefManager.getJigsaws(intro));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pname:com.torretia.katy", market.getDataString());

		// A second start must offer the next artist, since the first is now recorded. waitFor
		// compares dialog identity to skip the old dialog.
		start(Intro.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		assertEquals("New Jigsaw! Rihanna. Do you want to download right now?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesIntro() {
		Intro intro = start(Intro.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Unlike ArtistsListActivity, which finishes, Intro kills the process on the second back,
		// and ShadowProcess records that.
		intro.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(intro.getString(R.string.exit_ornot), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		intro.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aboutPageLoadsItsPageSendsMarketLinksOutAndReturns() {
		Other other = start(Other.class);
		assertEquals(64, ((BitmapDrawable) other.findViewById(R.id.otherLayout).getBackground()).getBitmap().getWidth());
		WebView web = (WebView) other.findViewById(R.id.webview);
		ShadowWebView shadowWeb = shadowOf(web);
		// Other loads its page at start. A market-scheme link handed to the client starts an
		// outside activity, while an http link loads in the WebView itself and starts nothing.
		assertEquals("http://www.jigsaw-puzzles.example/mobile/jigsaw.html", shadowWeb.getLastLoadedUrl());

		WebViewClient client = shadowWeb.getWebViewClient();
		client.shouldOverrideUrlLoading(web, "market://details?id=com.torretia.katy");
		assertEquals("market://details?id=com.torretia.katy", shadowOf(other).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(web, "http://www.jigsaw-puzzles.example/mobile/market.html");
		assertEquals("http://www.jigsaw-puzzles.example/mobile/market.html", shadowWeb.getLastLoadedUrl());
		assertNull(shadowOf(other).getNextStartedActivity());

		// A finished page load hides the loading view with GONE, and the return button finishes
		// the page.
		client.onPageFinished(web, "http://www.jigsaw-puzzles.example/mobile/more.html");
		assertEquals(View.GONE, other.findViewById(R.id.about_loading).getVisibility());
		other.findViewById(R.id.about_return).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void staticPagesShowTheirLayouts() {
		// Each page must put exactly one view into the content frame.
		for (Class<? extends android.app.Activity> page : new Class[] { ArrowsActivity.class, OptionsActivity.class }) {
			ViewGroup content = (ViewGroup) start(page).findViewById(android.R.id.content);
			assertEquals(1, content.getChildCount());
		}
	}
}
