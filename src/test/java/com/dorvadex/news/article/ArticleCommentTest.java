/*
 * Tests writing and managing comments from the article screen. The first test drives the input
 * bar: its hint, the soft keyboard state through the InputMethodManager shadow, the emotion panel
 * and sending. It then checks the first comment and the count on the article. The second seeds
 * eleven comments on article 105 and opens the full comment list. There it deletes and replies on
 * the first row, pages the RecyclerView by swiping, and returns to check that the article
 * refreshed.
 */
package com.dorvadex.news.article;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorvadex.news.Phone;
import com.dorvadex.news.R;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.main.detail.CommentListActivity;
import com.dorvadex.news.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dorvadex.news.article.ArticleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleCommentTest {

    /**
     * Reads the soft keyboard state from Robolectric's InputMethodManager shadow. Opening the
     * emotion panel with the toggle must hide the keyboard.
     */
    private static boolean keyboardShown() {
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        return shadowOf(imm).isSoftInputVisible();
    }

    @Test
    public void memberWritesACommentWithAnEmotionAndTheListShowsIt() {
        Phone phone = new Phone();
        Phone.signIn("13930000004");
        openFromHot(phone, CITY_RAIL);
        int count = number(phone, "comment_tv");

        phone.click("article_send_comment_btn");
        assertEquals("写点内容吧...", ((EditText) phone.find("emotion_edit_et")).getHint().toString());
        assertTrue(keyboardShown());
        phone.type("emotion_edit_et", "好文章");
        phone.click("emotion_toggle_iv");
        assertFalse(keyboardShown());
        // The first cell of the emotion grid appends its bracketed name after the typed text.
        phone.click("emotion_item_iv", 0);
        assertEquals("好文章[微笑]", text(phone, "emotion_edit_et"));
        phone.click("emotion_send_btn").waitForNetwork();

        // After sending, the input bar closes and the article's first comment shows the new text,
        // so the newest comment is listed first.
        assertEquals(View.GONE, phone.top().findViewById(R.id.fl_emotionview_main).getVisibility());
        assertEquals("好文章[微笑]", text(phone, "comment_desc_tv"));
        assertEquals(count + 1, number(phone, "comment_tv"));
    }

    @Test
    public void allCommentsPageByPageWithReplyAndDeleteAndTheArticleRefreshesOnReturn() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13930000005");
        // Eleven comments by one member, added from 第1条 to 第11条, so the list needs a second page
        // and the newest, 第11条, is row 0.
        for (int i = 1; i <= 11; i++) {
            store().addComment(me.getId(), 105, "第" + i + "条", null);
        }
        openFromHot(phone, NEW_ENERGY);
        // Taken after seeding and before the delete and the reply. Those two cancel out, so the
        // article's final count must equal this again.
        int count = store().getComments(105).size();

        phone.click("comment_ll").waitForNetwork();
        phone.top(CommentListActivity.class);
        // Row 0 is the newest comment, 第11条. Deleting it and confirming with the right dialog
        // button leaves 第10条 on top.
        phone.click("comment_list_rootll", 0).click("btn_delete").click("comm_dialog_right_btn").waitForNetwork();
        assertEquals("第10条", text(phone, "comment_desc_tv"));
        phone.click("comment_list_rootll", 0).click("btn_reply");
        phone.type("emotion_edit_et", "补充一下").click("emotion_send_btn").waitForNetwork();
        assertEquals("补充一下", text(phone, "comment_desc_tv"));
        RecyclerView list = (RecyclerView) phone.find("activity_comment_list_rv");
        // The first page holds ten rows. Two upward swipes load the next page, capped by what the
        // store has, so the count becomes Math.min(20, count).
        assertEquals(10, list.getAdapter().getItemCount());
        phone.swipe("activity_comment_list_rv", true).swipe("activity_comment_list_rv", true).waitForNetwork();
        assertEquals(Math.min(20, count), list.getAdapter().getItemCount());

        // Going back reloads the article: its first comment becomes the reply and its count
        // returns to count.
        phone.back().waitForNetwork();
        phone.top(ArticleDetailActivity.class);
        assertEquals("补充一下", text(phone, "comment_desc_tv"));
        assertEquals(count, number(phone, "comment_tv"));
    }
}
