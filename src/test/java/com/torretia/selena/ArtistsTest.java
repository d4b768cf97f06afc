/*
 * Robolectric tests for the artist list and pack screens. They run on StubbedApp, whose helpers
 * start and waitFor are used here to launch an activity and to wait for a condition, because
 * replies arrive through AsyncTasks. The tests read package-private fields such as list, arr and l
 * directly. The pack tests follow one DataPack through tap, download, extraction and recording,
 * and another through a storage failure.
 */
package com.torretia.selena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.jigsaw.models.DataPack;
import com.torretia.util.JSONClient;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ArtistsTest extends StubbedApp {

	/**
	 * Reads the text of the TextView with the given id anywhere under row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Passes the two extras ArtistPacksActivity reads for its title and its request. It then waits
	 * for the adapter, which is installed only once the packs reply has been handled.
	 */
	private static ArtistPacksActivity packsOf(String name, String shortname) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistPacksActivity.class)
				.putExtra("name", name).putExtra("shortname", shortname);
		ArtistPacksActivity packs = Robolectric.buildActivity(ArtistPacksActivity.class, intent).setup().get();
		waitFor(() -> packs.list.getAdapter() != null);
		return packs;
	}

	@Test
	public void otherArtistsAreListedAndATapOpensTheirPacks() throws Exception {
		ArtistsListActivity artists = start(ArtistsListActivity.class);
		assertEquals(artists.getString(R.string.others), text(artists.getWindow().getDecorView(), R.id.main_head_title));
		ListView list = artists.list;
		waitFor(() -> list.getAdapter() != null);
		// The reply lists two artists. Row 0 shows a name and that artist's pack count as "2".
		assertEquals(2, list.getAdapter().getCount());
		View katy = list.getAdapter().getView(0, null, list);
		assertEquals("Katy Perry", text(katy, R.id.artist_name));
		assertEquals("2", text(katy, R.id.countlabel));
		assertEquals("Rihanna", text(list.getAdapter().getView(1, null, list), R.id.artist_name));

		// Tapping position 1 must start ArtistPacksActivity with that artist's name and shortname
		// as extras.
		list.performItemClick(null, 1, 1);
		Intent packs = shadowOf(artists).getNextStartedActivity();
		assertEquals(ArtistPacksActivity.class.getName(), packs.getComponent().getClassName());
		assertEquals("Rihanna", packs.getStringExtra("name"));
		assertEquals("rihanna", packs.getStringExtra("shortname"));
	}

	@Test
	public void replyThatIsNotJsonLeavesTheListEmpty() throws Exception {
		// buildActivity without setup leaves onCreate unrun, so the test gives the activity a bare
		// ListView. It then drives the listener l through a JSONClient on a reply that is not
		// JSON. The adapter staying null shows that the listener sets nothing when parsing fails.
		ArtistsListActivity artists = Robolectric.buildActivity(ArtistsListActivity.class).get();
		artists.list = new ListView(artists);
		AsyncTask<String, Void, ?> call = new JSONClient(artists, artists.l).execute("http://updates.example/mobile/jigsaw.txt");
		waitFor(() -> call.getStatus() == AsyncTask.Status.FINISHED);
		assertNull(artists.list.getAdapter());
	}

	@Test
	public void backTwiceFinishesTheArtistList() {
		ArtistsListActivity artists = start(ArtistsListActivity.class);
		// The first back only toasts the exit prompt; the second finishes the activity.
		artists.onBackPressed();
		assertEquals(artists.getString(R.string.exit_ornot), ShadowToast.getTextOfLatestToast());
		assertFalse(artists.isFinishing());
		artists.onBackPressed();
		assertTrue(artists.isFinishing());
	}

	@Test
	public void packsAreListedWithDateSizeAndThumbnail() throws Exception {
		ArtistPacksActivity packs = packsOf("Katy Perry", "katy");
		assertEquals("Katy Perry", text(packs.getWindow().getDecorView(), R.id.main_head_title));
		assertEquals(2, packs.list.getAdapter().getCount());
		// Row 1 is the second pack. Its subtitle must pair an Added date of any value with a size
		// of 10 KB, and status stays invisible because the pack is not on disk. The thumbnail
		// loads asynchronously, so the test waits for a drawable.
		View row = packs.list.getAdapter().getView(1, null, packs.list);
		assertEquals("Katy Perry 2", text(row, R.id.title));
		assertTrue(text(row, R.id.artist).matches("Added:\\d{4}-\\d\\d-\\d\\d   Size:10 KB"));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.status).getVisibility());
		ImageView thumb = (ImageView) row.findViewById(R.id.list_image);
		waitFor(() -> thumb.getDrawable() != null);
	}

	@Test
	public void tappedPackIsDownloadedExtractedAndRecorded() throws Exception {
		ArtistPacksActivity packs = packsOf("Rihanna", "rihanna");
		// pack is the same object the task updates, so the test can watch its flags.
		DataPack pack = packs.arr.get(0);
		packs.list.performItemClick(null, 0, 0);
		// downloading is already true right after the tap because onPreExecute runs inside
		// execute. The second tap therefore hits the still-downloading toast.
		assertTrue(pack.downloading);
		packs.list.performItemClick(null, 0, 0);
		assertEquals(packs.getString(R.string.still_downloading), ShadowToast.getTextOfLatestToast());
		waitFor(() -> !pack.downloading);

		// Pieces 0 and 49 and the full image stand for an extracted pack, and the temporary zip
		// must be gone afterwards.
		for (String name : new String[] { "0.png", "49.png", "full.jpg" })
			assertTrue(new File(pack.getLocalPath(), name).exists());
		assertFalse(new File(pack.getTempZipPath()).exists());
		View row = packs.list.getAdapter().getView(0, null, packs.list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.status).getVisibility());

		// The test expects LocalPacksArtist to log under the tag "-------" first this pack's code
		// string, which shows that the packs table row was written.
		ShadowLog.clear();
		start(LocalPacksArtist.class);
		assertEquals("rihanna_1", ShadowLog.getLogsForTag("-------").get(0).msg);
	}

	@Test
	public void failedDownloadShowsErrorAndLeavesTheRowIdle() throws Exception {
		// a file where the packs' folder belongs: storage can't take the pack
		assertTrue(new File(Environment.getExternalStorageDirectory(), "jigsaw").createNewFile());
		// With a file where the folder must go, the pack folder can't be made, the zip write
		// returns null and the task ends in failure.
		ArtistPacksActivity packs = packsOf("Rihanna", "rihanna");
		packs.list.performItemClick(null, 0, 0);
		waitFor(() -> !packs.arr.get(0).downloading);
		assertEquals(packs.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
		View row = packs.list.getAdapter().getView(0, null, packs.list);
		// After the failure the row shows no progress bar, no extracting label and no on-disk
		// status.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.progressbar).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.extracting).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.status).getVisibility());
	}
}
