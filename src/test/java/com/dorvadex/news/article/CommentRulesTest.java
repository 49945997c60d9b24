/*
 * Each test signs members in through Phone and seeds the server store directly, then opens an
 * article and acts on comment rows and the input bar. Replies and deletions are checked both on
 * screen and in the store's comment list. Emotions are checked by counting ImageSpans in a
 * TextView's text. Signing in a second member makes that member the current one, so the first
 * member's comment counts as someone else's.
 */
package com.dorvadex.news.article;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.R;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.dorvadex.news.article.ArticleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The comment rules the article screen rests on: whom a reply goes to, whose comment can be deleted, emotions as images. */
@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {

    /**
     * Counts ImageSpans over the whole text; text that is not Spanned counts as zero. Each
     * recognised emotion name shows as one span.
     */
    private static int images(TextView view) {
        CharSequence text = view.getText();
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length : 0;
    }

    @Test
    public void aReplyGoesToTheTappedCommentsAuthorWhoseCommentOffersNoDelete() {
        Phone phone = new Phone();
        UserInfo author = Phone.signIn("13930000011");
        // The author's comment is stored first. Signing in me afterwards switches the current
        // member.
        store().addComment(author.getId(), 101, "作者的评论", null);
        UserInfo me = Phone.signIn("13930000012");
        openFromHot(phone, CITY_RAIL);

        phone.click("comment_list_rootll", 0);
        // Row 0 is the author's comment, not the current member's, so its menu offers no delete
        // button.
        assertTrue(phone.findAll("btn_delete").isEmpty());
        phone.click("btn_reply");
        // The hint addresses the tapped comment's author by display name.
        assertEquals("回复 用户0011:", ((EditText) phone.find("emotion_edit_et")).getHint().toString());
        phone.type("emotion_edit_et", "同意").click("emotion_send_btn").waitForNetwork();

        List<Store.Comment> comments = store().getComments(101);
        // The last stored comment is taken as the new reply. Its replyToId must point to the
        // author, not to the comment.
        Store.Comment reply = comments.get(comments.size() - 1);
        assertEquals(me.getId(), reply.memberId);
        assertEquals(Long.valueOf(author.getId()), reply.replyToId);
        assertEquals("用户0012 回复 “用户0011”", text(phone, "comment_name_tv"));
    }

    @Test
    public void onlyOnesOwnCommentIsDeletedAndOnlyAfterTheConfirm() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13930000013");
        // Deletes every existing comment on article 118, each as its own author. That leaves only
        // this member's comment, so the counts can end at zero.
        for (Store.Comment earlier : store().getComments(118)) {
            store().deleteComment(earlier.memberId, earlier.id);
        }
        store().addComment(me.getId(), 118, "我的评论", null);
        phone.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).waitForNetwork();
        phone.click("home_elite_iv", 2).waitForNetwork();   // the third pick: 118

        // The left dialog button cancels, so the store still holds one comment. The right button
        // then confirms the delete.
        phone.click("comment_list_rootll", 0).click("btn_delete").click("comm_dialog_left_btn").waitForNetwork();
        assertEquals(1, store().getComments(118).size());
        phone.click("comment_list_rootll", 0).click("btn_delete").click("comm_dialog_right_btn").waitForNetwork();

        assertEquals(0, store().getComments(118).size());
        assertEquals(0, ((ListView) phone.find("activity_article_comment_rv")).getCount());
        assertEquals(0, number(phone, "comment_tv"));
    }

    @Test
    public void emotionNamesShowAsImagesTheLastCellDeletesAndSystemEmojiAreRefused() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13930000014");
        // Only one of the two bracketed names is turned into an image; the other stays as text.
        store().addComment(me.getId(), 101, "[微笑]不错[未知]", null);
        openFromHot(phone, CITY_RAIL);
        assertEquals(1, images((TextView) phone.find("comment_desc_tv")));

        phone.click("article_send_comment_btn").type("emotion_edit_et", "好").click("emotion_toggle_iv");
        // Cells 0 and 1 append two emotion names, each shown as one ImageSpan in the field.
        phone.click("emotion_item_iv", 0).click("emotion_item_iv", 1);
        EditText input = (EditText) phone.find("emotion_edit_et");
        assertEquals("好[微笑][撇嘴]", input.getText().toString());
        assertEquals(2, images(input));
        // Cell 20, the grid's last, acts as delete.
        phone.click("emotion_item_iv", 20);
        assertEquals("好[微笑]", input.getText().toString());   // the delete cell takes the whole last emotion
        assertEquals(1, images(input));
        // After typing text that includes a surrogate-pair system emoji, the field is expected to
        // be empty.
        phone.type("emotion_edit_et", "好\uD83D\uDE00");
        assertEquals("", input.getText().toString());
    }

    @Test
    public void backOrATapOutsideClosesTheInputBar() {
        Phone phone = new Phone();
        Phone.signIn("13930000015");
        ArticleDetailActivity detail = openFromHot(phone, CITY_RAIL);
        View bar = detail.findViewById(R.id.fl_emotionview_main);

        phone.click("article_send_comment_btn").back();
        assertEquals(View.GONE, bar.getVisibility());
        phone.top(ArticleDetailActivity.class);

        phone.click("article_send_comment_btn").click("emotion_toggle_iv");
        long now = SystemClock.uptimeMillis();
        // A touch at (5, 5) on the activity falls outside the input bar and must close both the
        // bar and the emotion panel.
        detail.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        phone.settle();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(phone.findAll("emotion_panel_vp").size() > 0);
    }
}
