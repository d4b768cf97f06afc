/*
 * Checks DataPack's derived fields and on-disk state, and HttpDownloader's file download, against
 * external storage as the test environment sets it up.
 */
package com.torretia.selena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.torretia.jigsaw.models.DataPack;
import com.torretia.util.HttpDownloader;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

public class ModelTest extends StubbedApp {

	@Test
	public void dataPackPathsAndOnDiskState() throws Exception {
		// From code 3 and shortname katy the pack derives codeString katy_3, a link under the
		// datapacks base URL, and a local folder under external storage. The temporary zip sits
		// inside that folder, named after the code. A JSON without code or shortname gives a null
		// codeString.
		DataPack pack = DataPack.datapackFromJsonData(new JSONObject(
				"{\"artist\":\"Katy Perry\",\"code\":3,\"created\":\"2026-01-02 10:00:00\",\"shortname\":\"katy\",\"id\":7,\"filesize\":10}"));
		assertEquals("katy_3", pack.codeString);
		assertEquals("http://jigsaw.example/datapacks/katy/data/3.zip", pack.getPackLink());
		String local = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jigsaw/data/katy/3/";
		assertEquals(local, pack.getLocalPath());
		assertEquals(local + "3.zip", pack.getTempZipPath());
		assertFalse(pack.isDefaultArtist());
		assertTrue(DataPack.defaultDataPack().isDefaultArtist());
		assertNull(DataPack.datapackFromJsonData(new JSONObject("{\"artist\":\"x\"}")).codeString);

		// getDownloaded must stay false with only piece 0 and the full image present, and turn
		// true once piece 49 exists.
		new File(local).mkdirs();
		assertTrue(new File(pack.getJigsawImagePathByIndex(0)).createNewFile());
		assertTrue(new File(pack.getFullImagePath()).createNewFile());
		assertFalse(pack.getDownloaded());
		assertTrue(new File(pack.getJigsawImagePathByIndex(49)).createNewFile());
		assertTrue(pack.getDownloaded());
		// removeZipFile deletes only the zip, and removePackage then deletes the whole folder.
		assertTrue(new File(pack.getTempZipPath()).createNewFile());
		assertTrue(pack.removeZipFile());
		assertFalse(new File(pack.getTempZipPath()).exists());
		assertTrue(pack.removePackage());
		assertFalse(new File(local).exists());
	}

	@Test
	public void downFileSkipsExistingWritesNewAndFailsOnMissing() throws Exception {
		HttpDownloader downloader = new HttpDownloader();
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/d/";
		String url = "http://updates.example/mobile/jigsaw.txt";
		// downFile must return 0 for a new file whose contents match download of the same URL, 1
		// when the file already exists, and -1 when the URL can't be fetched.
		assertEquals(0, downloader.downFile(url, dir, "j.txt"));
		assertEquals(downloader.download(url), new String(Files.readAllBytes(new File(dir, "j.txt").toPath())));
		assertEquals(1, downloader.downFile(url, dir, "j.txt"));
		assertEquals(-1, downloader.downFile("http://updates.example/none.txt", dir, "n.txt"));
	}
}
