/*
 * Tests the My tab logged out and signed in: profile counters and avatar, an avatar picked from
 * the gallery or taken by the camera and passed through the clip screen, nickname and password
 * edits, and logging out. Each test signs in its own member, prepares data through ApiService,
 * opens the tab with myTab, and checks results both in the views and in the server's store through
 * member. Pictures come from picture(), written to a file and handed back with answerImage.
 * Repeated taps on the same control are spaced with waitFor(1.1).
 */
package com.dorvadex.news.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.api.ApiService;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.util.HttpResult;
import com.dorvadex.news.login.LoginActivity;
import com.dorvadex.news.main.my.MyNickNameEditActivity;
import com.dorvadex.news.main.my.MyPwdEditActivity;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.server.Store;
import com.dorvadex.news.util.Md5Util;
import com.dorvadex.news.util.StringUtils;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.views.ClipImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab: profile, avatar, nickname, password and log out. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Sets up likes, favourites, orders and profile fields directly, and checks logins and user
     * lookups outside the UI.
     */
    private final ApiService api = RetrofitClient.getInstance().createApiService();

    private static Phone myTab(Phone phone) {
        phone.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        phone.click("main_tab_my").waitForNetwork();
        return phone;
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** A blue 300x200 picture, as a camera or gallery would give. */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable and returns its bitmap.
     */
    private static Bitmap bitmap(Phone phone, String id) {
        return ((BitmapDrawable) ((ImageView) phone.find(id)).getDrawable()).getBitmap();
    }

    private static Store.Member member(long id) {
        return Phone.server().store().findMember(id);
    }

    @Test
    public void profileOffersLoginWhenLoggedOutShowsTheMemberAndRefreshesWhenShownAgain() {
        Phone out = myTab(new Phone());
        // Logged out, the button reads "登录", the name is empty, and tapping the button opens
        // LoginActivity.
        assertEquals("登录", text(out, "logout_btn"));
        assertEquals("", text(out, "my_userName_tv"));
        out.click("logout_btn");
        out.top(LoginActivity.class);

        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13950002001");
        // The member gets an avatar path, an order for article 122 with one licence and payType 1,
        // and one favourite. The tab should show 0 comments, 0 likes, 1 favourite and one unpaid
        // order.
        api.updateUser(me.getId(), Collections.singletonMap("avatar", "img/me.png")).blockingFirst();
        Map<String, Object> order = new HashMap<>();
        order.put("memberId", me.getId());
        order.put("articleId", 122);
        order.put("licenceCount", 1);
        order.put("payType", 1);
        api.payOrder(order).blockingFirst();
        api.addFavorite(101, me.getId()).blockingFirst();
        myTab(phone);
        assertEquals("用户2001", text(phone, "my_userName_tv"));
        assertEquals("13950002001", text(phone, "my_phoneno_tv"));
        assertEquals("0", text(phone, "my_comment_tv"));
        assertEquals("0", text(phone, "my_like_tv"));
        assertEquals("1", text(phone, "my_collect_tv"));
        assertEquals("1个未支付", text(phone, "my_order_tv"));
        assertEquals("退出登录", text(phone, "logout_btn"));
        // Polls at most 50 times, 0.2 seconds apart, for about ten seconds in all, until the
        // blurred background has a bitmap.
        for (int i = 0; i < 50 && bitmap(phone, "my_avatar_bg_blur_iv") == null; i++) {
            phone.waitFor(0.2);   // the avatar image loads on the image loader's threads
        }
        assertEquals(160, bitmap(phone, "my_user_civ").getWidth());   // the server's 160x120 picture
        assertNotNull(bitmap(phone, "my_avatar_bg_blur_iv"));

        // Going to the home tab and back makes the My tab load again, so a like added in between
        // shows as 1.
        phone.click("main_tab_home");
        api.addLike(102, me.getId()).blockingFirst();
        phone.click("main_tab_my").waitForNetwork();
        assertEquals("1", text(phone, "my_like_tv"));
    }

    @Test
    public void avatarFromTheGalleryIsClippedShownUploadedAndSaved() throws IOException {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13950002002");
        // Read permission is granted before the tap, so the photo button goes straight to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        myTab(phone).newToasts();

        // Tapping the avatar opens a second window with the choices, and btn_photo closes it.
        phone.click("my_user_civ");
        assertEquals(2, phone.windows().size());
        phone.click("btn_photo");
        assertEquals(1, phone.windows().size());
        // The last intent sent outside the app is a chooser that wraps ACTION_PICK on external
        // images.
        Intent chooser = phone.outside().get(phone.outside().size() - 1);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The blue picture is saved as a PNG in the files directory and returned as the picked
        // image, which opens ClipImageActivity.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream png = new FileOutputStream(picture)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        phone.answerImage(picture).top(ClipImageActivity.class);
        phone.click("clip_done_btn");
        Bitmap shown = bitmap(phone, "my_user_civ");
        // The clipped avatar is 200 pixels wide, and its middle pixel is still strongly blue with
        // little red.
        assertEquals(200, shown.getWidth());
        assertTrue(Color.blue(shown.getPixel(100, 100)) > 200 && Color.red(shown.getPixel(100, 100)) < 50);
        // The wait lets the upload finish before its toast and the saved avatar are checked.
        phone.waitForNetwork();

        assertTrue(phone.newToasts().contains("信息修改成功"));
        String saved = member(me.getId()).avatar;
        assertTrue(saved, saved.matches("http://127\\.0\\.0\\.1:\\d+/upload/\\d+_clip_\\d+\\.jpg"));
        // The stored avatar must match the upload pattern and equal the avatar held by
        // UserManager's current user.
        assertEquals(saved, UserManager.getInstance().getUser().getAvatar());
    }

    @Test
    public void cameraAsksAgainOnlyWhenTappedAgainAndItsPictureOutlivesTheScreenMadeAgainIntoTheClipScreen() throws IOException {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13950002006");
        myTab(phone);
        phone.click("my_user_civ");
        // Cancelling closes the choices, leaving one window.
        phone.click("btn_cancel");
        assertEquals(1, phone.windows().size());

        phone.waitFor(1.1).click("my_user_civ");
        phone.click("btn_camera");
        // The first camera tap asks for CAMERA, and that request is then denied.
        PermissionsRequest asked = shadowOf(phone.top()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        phone.answerPermissions(false);
        // Granting only CAMERA answers the new request.
        phone.waitFor(1.1).click("my_user_civ").click("btn_camera").answerPermissions(true, "CAMERA");
        assertEquals(2, phone.outside().size());   // no photo without storage, and not asked again
        // Granting everything asked produces an ACTION_IMAGE_CAPTURE intent whose EXTRA_OUTPUT is
        // a content URI of the app's file provider.
        phone.waitFor(1.1).click("my_user_civ").click("btn_camera").answerPermissions(true);
        Intent capture = phone.outside().get(phone.outside().size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the picture where the provider's "image" path points
        assertEquals("com.dorvadex.news.fileProvider", output.getAuthority());
        File taken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.jpg");
        try (FileOutputStream out = new FileOutputStream(taken)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // recreate rebuilds the screen before the camera result arrives. The picture must still
        // reach ClipImageActivity, and a file named by the URI's last segment must exist under the
        // external image directory.
        phone.recreate().answerImage(taken).top(ClipImageActivity.class);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "image/" + output.getLastPathSegment()).isFile());
        // Cancelling the clip returns to MainActivity and leaves the member's stored avatar empty.
        phone.click("clip_cancel_btn").waitForNetwork();
        phone.top(MainActivity.class);
        assertEquals("", member(me.getId()).avatar);
    }

    @Test
    public void nicknameIsSavedAndHandedBackAndAnEmptyNameSendsNothing() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13950002003");
        myTab(phone).newToasts();

        phone.click("my_userName_tv");
        MyNickNameEditActivity edit = phone.top(MyNickNameEditActivity.class);
        // An empty name keeps the edit screen open and leaves the stored nickname as it was.
        phone.type("my_edit_nickname_et", "");
        phone.click("my_edit_done_btn").waitForNetwork();
        phone.top(MyNickNameEditActivity.class);
        assertEquals("用户2003", member(me.getId()).nickName);

        phone.type("my_edit_nickname_et", "小明");
        phone.click("my_edit_done_btn").waitForNetwork();
        phone.top(MainActivity.class);
        assertEquals(Collections.singletonList("资料修改成功"), phone.newToasts());
        // The new name is returned in the edit screen's result under NICK_NAME, shown on the tab
        // and saved in the store.
        assertEquals("小明", shadowOf(edit).getResultIntent().getStringExtra("NICK_NAME"));
        assertEquals("小明", text(phone, "my_userName_tv"));
        assertEquals("小明", member(me.getId()).nickName);
    }

    @Test
    public void passwordIsChangedAsTheAppSendsPasswords() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13950002004");
        myTab(phone).newToasts();

        phone.click("my_edit_tv");
        phone.top(MyPwdEditActivity.class);
        // Five characters are refused with a toast, and the password screen stays on top.
        phone.type("my_edit_pwd_et", "12345");
        phone.click("my_edit_done_btn").waitForNetwork();
        phone.top(MyPwdEditActivity.class);
        assertEquals(Collections.singletonList("密码不能少于6位"), phone.newToasts());

        phone.type("my_edit_pwd_et", "654321");
        phone.click("my_edit_done_btn").waitForNetwork();
        phone.top(MainActivity.class);
        assertEquals(Collections.singletonList("资料修改成功"), phone.newToasts());
        // The store holds the lowercase MD5 hex of the new password, and a login with that digest
        // answers code 10000.
        assertEquals(Md5Util.md5("654321").toLowerCase(), member(me.getId()).pwdMd5);
        assertEquals(10000, api.login("13950002004", Md5Util.md5("654321").toLowerCase(), false)
                .blockingFirst().getCode());
    }

    @Test
    public void logoutAfterConfirmShowsTheLoggedOutTabAndDropsTheToken() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13950002005");
        myTab(phone);

        // The left dialog button dismisses the dialog and the member stays logged in.
        phone.click("logout_btn");
        phone.click("comm_dialog_left_btn");
        assertEquals("退出登录", text(phone, "logout_btn"));

        // After the 1.1-second wait the tap opens the dialog again as a second window, with the
        // confirm title.
        phone.waitFor(1.1).click("logout_btn");
        assertEquals(2, phone.windows().size());
        assertEquals("确定退出登录?", text(phone, "comm_dialog_title"));
        // The right button logs out: one window is left, the name and like count are empty, the
        // blurred avatar has no bitmap, and the held token is empty.
        phone.click("comm_dialog_right_btn");
        assertEquals(1, phone.windows().size());
        assertEquals("登录", text(phone, "logout_btn"));
        assertEquals("", text(phone, "my_userName_tv"));
        assertEquals("", text(phone, "my_like_tv"));
        assertNull(bitmap(phone, "my_avatar_bg_blur_iv"));
        assertTrue(StringUtils.isEmpty(UserManager.getInstance().getUser().getToken()));
        // Asking for the member's info afterwards answers code 10007.
        HttpResult<UserInfo> answer = api.getUserInfo(me.getId()).blockingFirst();
        assertEquals(10007, answer.getCode());
    }
}
