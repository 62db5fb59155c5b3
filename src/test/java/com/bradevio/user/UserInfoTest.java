/*
 * Tests the account screen and the two ways it changes the user: a new nickname entered on the
 * edit screen, and an avatar taken with the camera, cropped and uploaded. MediaScanner is
 * registered as the MediaStore provider so camera intents can be built. The tests drive activity
 * results by hand with receiveResult. At the end they compare the app's user with the server's
 * record fetched through serverUser.
 */
package com.bradevio.user;

import static com.bradevio.account.Accounts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bradevio.Backend;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.EditUserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	@Test
	public void theAccountScreenShowsTheUserAndANewNickname() throws Exception {
		String token = Backend.signIn("13910000031");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("13910000031", text(info, R.id.layout_fragment_user_info_tv_account));
		// The account and the nickname start out as the mobile number used to sign in.
		assertEquals("13910000031", text(info, R.id.layout_fragment_user_info_tv_nickname));
		assertEquals(serverUser(token).getString("id"), text(info, R.id.layout_fragment_user_info_tv_id));

		tap(info, R.id.layout_fragment_user_info_ll_nickname);
		// The edit screen is built from the very intent the account screen started for a result.
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class,
				shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("13910000031", text(edit, R.id.layout_userinfo_edit_et_username));
		type(edit, R.id.layout_userinfo_edit_et_username, "");
		// An empty nickname is refused, and tap returns the prompt that was shown.
		assertEquals("请输入昵称", tap(edit, R.id.layout_userinfo_edit_rl_btn_edit));
		type(edit, R.id.layout_userinfo_edit_et_username, "Nick Thirty-one");
		tap(edit, R.id.layout_userinfo_edit_rl_btn_edit);
		Backend.await(() -> edit.isFinishing());
		// Once the edit screen finishes, the account screen shows the new name and the server has
		// stored it.
		assertEquals("Nick Thirty-one", text(info, R.id.layout_fragment_user_info_tv_nickname));
		assertEquals("Nick Thirty-one", serverUser(token).getString("nick_name"));
	}

	@Test
	public void aPhotoFromTheCameraBecomesTheAvatar() throws Exception {
		String token = Backend.signIn("13910000032");
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		// Registered under MediaStore.AUTHORITY so media calls made while the camera intent is
		// built resolve to MediaScanner.
		Robolectric.buildContentProvider(MediaScanner.class).create(media);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		tap(info, R.id.layout_fragment_user_info_iv_usericon);
		choose("拍照");
		// a cancelled camera starts no crop
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// No crop request after the cancelled camera.
		assertNull(shadowOf(info).getNextStartedActivityForResult());
		tap(info, R.id.layout_fragment_user_info_iv_usericon);
		choose("拍照");
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to EXTRA_OUTPUT and answers without data.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop works on the temp.jpg file the camera was told to write.
		assertTrue(crop.getData().getPath().endsWith("/temp.jpg"));
		// a cropper that answers with its file's address and no bitmap leaves the avatar as it was
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", Uri.parse("content://media/external/images/media/8")));
		// This crop answers with the bitmap under data, so the avatar is uploaded and icon_url
		// fills in.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", croppedPicture()));
		Backend.await(() -> YktApplication.get().getUserInfo().icon_url != null
				&& !YktApplication.get().getUserInfo().icon_url.isEmpty());

		JSONObject user = serverUser(token);
		// The app's user must carry the same icon address the server stored.
		assertEquals(user.getString("icon_url"), YktApplication.get().getUserInfo().icon_url);
		assertServesPng(user.getString("icon_url"));
	}

	/** The platform's media provider as far as a camera intent needs it: it scans a file:// output into a content Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
