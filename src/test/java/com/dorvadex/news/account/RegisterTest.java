/*
 * Robolectric tests of registration and of the avatar and nickname step, each ending signed in. A
 * TestScheduler replaces RxJava's computation scheduler, so the code screen's resend countdown
 * moves only when the test advances it; RxJavaPlugins.reset in finally puts the real schedulers
 * back. writeImage makes the picture that the gallery or camera returns. The profile screen is
 * then driven through a gallery pick, a failed upload and a retry, or through camera permissions,
 * recreation and a cancelled clip. LoginTest.assertSignedInAs checks the final state.
 */
package com.dorvadex.news.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.login.EditInfoActivity;
import com.dorvadex.news.login.RegisterActivity;
import com.dorvadex.news.login.RegisterWithPwdActivity;
import com.dorvadex.news.server.Store;
import com.dorvadex.news.util.Md5Util;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.views.ClipImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    static void writeImage(OutputStream out) throws IOException {
        try (OutputStream o = out) {
            // A 60 by 40 picture is not square, so the square avatar checked at the end shows the
            // clip step cropped it.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void registerThenSetNicknameAndGalleryAvatarClosesLoggedIn() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Store store = Phone.server().store();
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler request returns clock, so timers fire only on advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Phone phone = LoginTest.openLogin();
        try {
            phone.click("register_btn").top(RegisterActivity.class);
            phone.type("register_mid_username_tv", "13910000005").waitFor(1).click("register_btn").waitForNetwork();

            phone.top(RegisterWithPwdActivity.class);
            assertEquals("验证码已发送至手机13910000005", ((TextView) phone.find("register_send_tip_tv")).getText().toString());
            String first = store.getValidCode("1", "13910000005");
            // The code field arrives filled with the code the server just issued.
            assertEquals(first, ((TextView) phone.find("register_verify_et")).getText().toString());
            TextView resend = (TextView) phone.find("register_resend_tv");
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            phone.settle();
            // After 1 of 60 seconds the button reads "59s后重发" and stays disabled; after 59 more it
            // returns to its get-code text.
            assertEquals("59s后重发", resend.getText().toString());
            assertFalse(resend.isEnabled());
            clock.advanceTimeBy(59, TimeUnit.SECONDS);
            phone.settle();
            assertEquals("获取验证码", resend.getText().toString());
            phone.waitFor(1).click("register_resend_tv").waitForNetwork();
            // A resend makes the server issue a new code and restarts the countdown, disabling the
            // button again.
            assertFalse(first.equals(store.getValidCode("1", "13910000005")));
            assertFalse(resend.isEnabled());
        } finally {
            RxJavaPlugins.reset();
        }
        // The latest code is typed because the first one was replaced by the resend.
        phone.type("register_verify_et", store.getValidCode("1", "13910000005"));
        phone.type("register_pwd_et", "secret5").waitFor(1).click("register_btn").waitForNetwork();
        // The password reaches the server as a lowercase MD5, matching what member stores in
        // LoginTest.
        assertEquals(Md5Util.md5("secret5").toLowerCase(), store.findMemberByAccount("13910000005").pwdMd5);

        // the profile screen, Register and Login closed behind it; the gallery gives a picture
        phone.top(EditInfoActivity.class);
        // With read permission already granted, the gallery button opens the picker without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        phone.waitFor(1).click("edit_user_avatar_civ").click("btn_photo");
        Intent chooser = phone.outside().get(0);
        // The app sends a chooser, and ACTION_PICK is the intent wrapped inside it.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "image/picked.png");
        picked.getParentFile().mkdirs();
        writeImage(new FileOutputStream(picked));
        // The picture is offered through the app's FileProvider authority as a content URI, as a
        // gallery would return it.
        Uri content = FileProvider.getUriForFile(app, "com.dorvadex.news.fileProvider", picked);
        shadowOf(phone.top()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(content));
        phone.settle();

        phone.top(ClipImageActivity.class);
        phone.click("clip_done_btn").waitForNetwork();
        phone.top(EditInfoActivity.class);
        // Confirming the clip uploads at once, and success is shown as a toast.
        assertEquals("[上传头像成功~]", phone.newToasts().toString());
        // a second picture whose upload fails: done refuses rather than save the first one
        phone.waitFor(1).click("edit_user_avatar_civ").click("btn_photo").answerImage(picked);
        Phone.server().setDown(true);
        try {
            // With the server down, this clip's upload fails.
            phone.click("clip_done_btn").waitForNetwork();
        } finally {
            Phone.server().setDown(false);
        }
        phone.type("edit_username_et", "新昵称5").waitFor(1).click("edit_done_btn").waitForNetwork();
        assertTrue(phone.newToasts().contains("头像上传不成功，请重新设置"));
        // After that failure, done is refused with a toast, and the member's avatar stays empty.
        assertEquals("", store.findMemberByAccount("13910000005").avatar);
        // A third pick with the server back up uploads, so done can now finish.
        phone.waitFor(1).click("edit_user_avatar_civ").click("btn_photo").answerImage(picked).click("clip_done_btn").waitForNetwork();
        phone.waitFor(1).click("edit_done_btn").waitForNetwork();

        LoginTest.assertSignedInAs(phone, "13910000005");
        Store.Member member = store.findMemberByAccount("13910000005");
        assertEquals("新昵称5", member.nickName);
        // The avatar is fetched from the URL the server stored and decoded to check that it is
        // square.
        Bitmap avatar = BitmapFactory.decodeStream(new java.net.URL(member.avatar).openStream());
        assertEquals(avatar.getWidth(), avatar.getHeight());
    }

    @Test
    public void cameraAvatarNeedsCameraAndStorageOutlivesTheScreenMadeAgainAndCancelledInTheClipClosesLoggedIn() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        long id = Phone.signIn("13910000006").getId();
        Phone phone = new Phone().start(new Intent(app, MainActivity.class)).start(new Intent(app, EditInfoActivity.class));
        // Only CAMERA is granted, so no photo is taken.
        phone.waitFor(1).click("edit_user_avatar_civ").click("btn_camera").answerPermissions(true, "CAMERA");
        assertEquals(1, phone.outside().size());   // storage refused: no photo, and not asked again
        phone.waitFor(1).click("edit_user_avatar_civ").click("btn_camera").answerPermissions(true);
        // Index 2 is the capture intent sent by the second attempt, after the intents recorded
        // earlier.
        Intent camera = phone.outside().get(2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File taken = new File(app.getCacheDir(), "taken.png");
        writeImage(new FileOutputStream(taken));
        // Recreating the screen before the photo arrives checks that the pending capture survives
        // it.
        phone.recreate().answerImage(taken);

        phone.top(ClipImageActivity.class);
        phone.click("clip_cancel_btn").waitForNetwork().top(EditInfoActivity.class);
        // Cancelling in the clip screen uploads nothing, so the avatar stays empty.
        assertEquals("", Phone.server().store().findMember(id).avatar);
        phone.back().top(MainActivity.class);
        // Leaving the profile screen with back keeps the member signed in.
        assertEquals(id, UserManager.getInstance().getUser().getId());
    }
}
