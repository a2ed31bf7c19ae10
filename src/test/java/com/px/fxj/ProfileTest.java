/*
 * Covers the logged-in profile screen: logging out, replacing the avatar through the camera or the
 * gallery followed by a crop, and changing the nickname. Each test logs in through the base class
 * with its own id and then clicks views. The camera, gallery and crop apps are played by the test,
 * which writes their files and hands their answers back with receiveResult. Avatar tests check the
 * intent each step starts, the file the picture lands in, and what the stub server stores and
 * serves after the upload. Nickname tests check the 1 to 23 character rule and the name the server
 * keeps.
 */
package com.px.fxj;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.px.fxj.activity.ModifyNicknameActivity;
import com.px.fxj.activity.fargment.MeFragment;
import com.px.fxj.utils.FileUtil;
import com.px.fxj.utils.PxCacheData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 5: log out, change the avatar, change the nickname. */
public class ProfileTest extends MeTestBase {

	@Before
	public void sdCard() {
		// A mounted card and the app directory must exist before any test writes the camera output
		// or the copied avatar file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(FileUtil.pxFileDir).mkdirs();
	}

	@Test
	public void logOutSwitchesThePanelsBack() throws Exception {
		MeFragment me = loggedInMe("wx-out", "小明").get();
		me.findViewById(R.id.exit).performClick();
		assertTrue(shown(me.findViewById(R.id.no_login)));
		assertFalse(shown(me.findViewById(R.id.login)));
		assertFalse(shown(me.findViewById(R.id.exit)));
		// Logging out also clears the login flag of the cached user, not only the panels.
		assertFalse(PxCacheData.getUser(me).isLogin());
	}

	@Test
	public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
		MeFragment me = loggedInMe("wx-cam", "小明").get();
		IntentForResult camera = pick(me, R.id.camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera request names the file the photo must be written to; the test writes a red
		// PNG there itself.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		png(new File(photo.getPath()), Color.RED);
		// The result carries no data intent, so the screen can only learn of the photo through the
		// file it named.
		shadowOf(me).receiveResult(camera.intent, Activity.RESULT_OK, null);

		IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		// The crop answers with the 250x250 green bitmap built by cropped().
		shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, cropped());
		waitForToast("更换头像成功");

		// the server serves what the upload sent: avatar.png, now the cropped picture
		String url = PxCacheData.getUser(me).getUserImage();
		// The cached image URL must equal the one the server stored for this user.
		assertEquals(server.user(PxCacheData.getUser(me).getUserId()).get("image").getAsString(), url);
		try (InputStream in = new URL(url).openStream()) {
			// The bytes served at that URL must match the file at the camera's output path, which
			// by now holds the cropped picture rather than the red PNG.
			assertArrayEquals(Files.readAllBytes(new File(photo.getPath()).toPath()), in.readAllBytes());
		}
	}

	@Test
	public void backingOutOfTheCameraOrTheCropUploadsNothing() throws Exception {
		MeFragment me = loggedInMe("wx-back", "小明").get();
		IntentForResult camera = pick(me, R.id.camera);
		shadowOf(me).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled camera result must start no crop request.
		assertNull(shadowOf(me).getNextStartedActivityForResult());

		camera = pick(me, R.id.camera);
		png(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
		shadowOf(me).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
		// The dialog count is taken before the cancelled crop; an equal count afterwards shows the
		// cancel opened no dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(me).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void avatarFromTheGalleryWhenTheUploadFails() throws Exception {
		MeFragment me = loggedInMe("wx-gal", "小明").get();
		String before = PxCacheData.getUser(me).getUserImage();
		IntentForResult gallery = pick(me, R.id.album);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting a row in the shadow media store yields a content URI; its DATA column gives
		// the path the picture must be written to before the pick is delivered.
		Uri picked = me.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		File picture;
		try (Cursor c = me.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			assertTrue(c.moveToFirst());
			picture = new File(c.getString(0));
		}
		// The DATA path's directories may not exist in the test file system.
		picture.getParentFile().mkdirs();
		png(picture, Color.BLUE);
		shadowOf(me).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked picture must be copied byte for byte into avatar.png in the app directory
		// before the crop starts.
		assertArrayEquals(Files.readAllBytes(picture.toPath()),
				Files.readAllBytes(new File(FileUtil.pxFileDir, "avatar.png").toPath()));

		IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// With the server stopped the upload fails, so the cached image URL must keep the value
		// read before the pick.
		server.stop();
		shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, cropped());
		waitForToast("更换头像失败");
		assertEquals(before, PxCacheData.getUser(me).getUserImage());
	}

	@Test
	public void nicknameIsChangedOnTheServer() throws Exception {
		ActivityController<MeFragment> c = loggedInMe("wx-nick", "小明");
		MeFragment me = c.get();
		me.findViewById(R.id.modify_nickname).performClick();
		final ModifyNicknameActivity modify = next(me, ModifyNicknameActivity.class).get();
		EditText name = (EditText) modify.findViewById(R.id.nickname_et);
		assertEquals("小明", name.getText().toString());

		// Twenty-three characters (10 + 10 + 3), the longest name allowed.
		String longest = "一二三四五六七八九十一二三四五六七八九十一二三";
		name.setText(longest);
		modify.findViewById(R.id.modify_over).performClick();
		waitFor(modify::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals(longest, server.user(PxCacheData.getUser(me).getUserId()).get("name").getAsString());
		// The profile's label is checked only after a pause and resume of the profile activity.
		c.pause().resume();
		assertEquals(longest, ((TextView) me.findViewById(R.id.nickname)).getText().toString());
	}

	@Test
	public void nicknameOutsideOneTo23CharactersIsRefused() throws Exception {
		MeFragment me = loggedInMe("wx-nick2", "小明").get();
		me.findViewById(R.id.modify_nickname).performClick();
		ModifyNicknameActivity modify = next(me, ModifyNicknameActivity.class).get();
		EditText name = (EditText) modify.findViewById(R.id.nickname_et);
		// An empty name is refused with the length toast.
		name.setText("");
		modify.findViewById(R.id.modify_over).performClick();
		assertEquals("昵称长度为1-23个字符", toast());
		// Twenty-four characters, one over the limit.
		name.setText("一二三四五六七八九十一二三四五六七八九十一二三四");
		int toasts = ShadowToast.shownToastCount();
		modify.findViewById(R.id.modify_over).performClick();
		// Exactly one toast per refused click, so a refusal is not reported twice.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("昵称长度为1-23个字符", toast());
		assertFalse(modify.isFinishing());
		// Neither refusal reached the server, which still holds the login name.
		assertEquals("小明", server.user(PxCacheData.getUser(me).getUserId()).get("name").getAsString());
	}

	/** Opens the avatar popup and picks camera or album there; returns the phone app's request. */
	private IntentForResult pick(MeFragment me, int choice) {
		me.findViewById(R.id.avatar).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(choice).performClick();
		// Tapping a choice also closes the popup.
		assertFalse(popup.isShowing());
		return shadowOf(me).getNextStartedActivityForResult();
	}

	/** What the crop app answers with return-data: the 250x250 picture in "data". */
	private static Intent cropped() {
		Bitmap b = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		return new Intent().putExtra("data", b);
	}

	/**
	 * Writes a 32x32 PNG of one colour at quality 100 to f, replacing any earlier content; the
	 * tests use it as the camera or gallery picture.
	 */
	private static void png(File f, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
