/*
 * Plays a puzzle end to end from the start screen, and checks the failure path for a picture that
 * can't be fetched. board reaches the GridView that Jigsaw uses as its whole content view.
 */
package com.torretia.selena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class JigsawTest extends StubbedApp {

	private static GridView board(Jigsaw jigsaw) {
		// Jigsaw passes its GridView straight to setContentView, so it is the only child of the
		// content frame.
		return (GridView) ((ViewGroup) jigsaw.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void pickedPictureIsCutShuffledAndPlayedToSolved() throws Exception {
		Intro intro = start(Intro.class);
		((GridView) intro.findViewById(R.id.myGrid)).performItemClick(null, 1, 1);
		// Intro starts the puzzle after a delay, so the looper is advanced 200 ms before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Jigsaw jigsaw = Robolectric.buildActivity(Jigsaw.class, shadowOf(intro).getNextStartedActivity()).setup().get();
		GridView board = board(jigsaw);
		waitFor(() -> board.getAdapter() != null);

		ListAdapter pieces = board.getAdapter();
		// COLUMNS 3 gives 9 pieces, and a piece width of 100 means the picture is cut into thirds
		// of its width.
		assertEquals(9, pieces.getCount());
		ImageView piece = (ImageView) pieces.getView(0, null, board);
		assertEquals(100, ((BitmapDrawable) piece.getDrawable()).getBitmap().getWidth());
		String win = jigsaw.getString(R.string.win);
		// Solves by selection: earlier positions are already right, so the piece numbered position
		// lies at or after position, and at is found by scanning forward. A tap on position and
		// then on at swaps it into place. The win toast must not appear before the last needed
		// swap. Since the shuffle never starts solved, at least one swap happens and the toast
		// shows at the end.
		for (int position = 0; position < 9; position++) {
			int at = position;
			while ((Integer) pieces.getItem(at) != position)
				at++;
			if (at == position)
				continue;
			assertFalse(ShadowToast.showedToast(win));
			board.performItemClick(null, position, position);
			board.performItemClick(null, at, at);
			assertEquals(position, pieces.getItem(position));
		}
		assertEquals(win, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureThatCantBeLoadedShowsDownloadErrorAndNoPuzzle() throws Exception {
		// This link names a picture that can't be delivered, so LoadTask gets null and shows the
		// error toast without installing an adapter.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Jigsaw.class).putExtra("index", 0)
				.putExtra("link", "http://photos.example/photos/displayimage.php?pid=1&fullsize=1");
		Jigsaw jigsaw = Robolectric.buildActivity(Jigsaw.class, intent).setup().get();
		String error = jigsaw.getString(R.string.download_error);
		waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(board(jigsaw).getAdapter());
	}
}
