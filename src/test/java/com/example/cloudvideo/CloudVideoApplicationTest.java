/*
 * Drives the application object's startup work against the shared stub server from AppTestRunner:
 * the one-time device check-in, the version check that fills the update URL and info string, and a
 * LitePal save and update of a user row. Each wait goes through idleUntil on a condition the test
 * can observe. The test that edits shared server data puts it back in a finally block.
 */
package com.example.cloudvideo;

import static com.example.cloudvideo.AppTestRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class CloudVideoApplicationTest {

	private CloudVideoApplication app() {
		return (CloudVideoApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void startChecksInTheDeviceOnce() throws Exception {
		final String deviceId = Utils.getDeviceId(app());
		// The saved upload flag, not the server store, is the sign the check-in finished, so the
		// assertions below run only after the app has recorded it.
		AppTestRunner.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SPUtils.getInstance(app()).getData("device_id_is_upload") != null;
			}
		});
		assertTrue(server.store.devices.containsKey(deviceId));
		assertEquals("1.0", server.store.devices.get(deviceId).get("appversion").getAsString());
		// A second upload, followed by a short sleep and a looper drain, must leave this count
		// unchanged, showing the saved flag stops a repeat check-in.
		int checkIns = server.store.checkIns;
		app().uploadDriveIdToServer();
		Thread.sleep(200);
		AppTestRunner.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		assertEquals(checkIns, server.store.checkIns);
	}

	@Test
	public void startFindsANewerVersion() throws Exception {
		AppTestRunner.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app().getUpdateUrl() != null;
			}
		});
		assertEquals(server.data.getAsJsonObject("version").get("url").getAsString(), app().getUpdateUrl());
		assertTrue(app().getUpdateInfoString().contains("1.1"));
	}

	@Test
	public void currentVersionLeavesNoUpdate() throws Exception {
		// Runs the first check, then clears both fields so only the next check could fill them
		// again.
		startFindsANewerVersion();
		app().setUpdateUrl(null);
		app().setUpdateInfoString(null);
		String latest = server.data.getAsJsonObject("version").get("version").getAsString();
		// Setting the server version to the app's own 1.0 makes the check report no update; latest
		// is kept for the restore.
		server.data.getAsJsonObject("version").addProperty("version", "1.0");
		try {
			// A rise in this count shows the request reached the server; the sleep and drain that
			// follow let the reply run before both fields are checked.
			final int before = server.store.versionChecks;
			app().updateSofftVersion();
			AppTestRunner.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return server.store.versionChecks > before;
				}
			});
			Thread.sleep(100);
			AppTestRunner.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return true;
				}
			});
			assertNull(app().getUpdateInfoString());
			assertNull(app().getUpdateUrl());
		} finally {
			server.data.getAsJsonObject("version").addProperty("version", latest);
		}
	}

	@Test
	public void databaseKeepsAUserRowAndUpdatesIt() {
		UserInfoDB user = new UserInfoDB();
		user.setUserId("77");
		user.setNickName("小明");
		user.setFocus(3);
		assertTrue(user.save());
		UserInfoDB changed = new UserInfoDB();
		changed.setNickName("小红");
		// One changed row, with focus still 3 afterwards, shows the update wrote only the nickname
		// set on the fresh object.
		assertEquals(1, changed.update(user.getId()));
		List<UserInfoDB> rows = DataSupport.where("userId=?", "77").find(UserInfoDB.class);
		assertEquals(1, rows.size());
		assertEquals("小红", rows.get(0).getNickName());
		assertEquals(3, rows.get(0).getFocus());
	}
}
