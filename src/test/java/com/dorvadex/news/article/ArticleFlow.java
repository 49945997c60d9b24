package com.dorvadex.news.article;

import android.content.Intent;
import android.widget.TextView;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.server.Store;

import org.robolectric.RuntimeEnvironment;

/** The way into an article shared by this area's tests: the home screen, the Hot tab, a row. */
final class ArticleFlow {
    static final String CITY_RAIL = "城市轨道交通新线路年底开通";     // 101, channel 1
    static final String NEW_ENERGY = "国产新能源汽车续航再创新高";    // 105, channel 2
    static final String BIRDS_VIDEO = "航拍：冬日湖畔的候鸟";         // 112, video

    private ArticleFlow() {
    }

    /** Opens the main screen, the Hot tab, then the row with this title. */
    static ArticleDetailActivity openFromHot(Phone phone, String title) {
        phone.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).waitForNetwork();
        phone.click("main_tab_hot").waitForNetwork();
        phone.click(title).waitForNetwork();
        return phone.top(ArticleDetailActivity.class);
    }

    static Store store() {
        return Phone.server().store();
    }

    static String text(Phone phone, String idName) {
        return ((TextView) phone.find(idName)).getText().toString();
    }

    static int number(Phone phone, String idName) {
        return Integer.parseInt(text(phone, idName));
    }
}
