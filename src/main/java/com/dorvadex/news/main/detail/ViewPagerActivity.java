/*
 * Full-screen image viewer. It reads the URL list and the start index from the intent's "bundle"
 * extra and shows one image per ViewPager page, loaded through ImageLoaderHelper. A position label
 * such as "3/5" is kept in step with the selected page.
 */
package com.dorvadex.news.main.detail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 文章图片浏览：bundle 里的 list_image 逐张左右滑动，从第 index 张开始
 */
public class ViewPagerActivity extends BaseActivity {
    private ArrayList<String> imageUrls;
    private TextView indexTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        imageUrls = bundle.getStringArrayList("list_image");
        indexTv = findViewById(R.id.view_pager_index_tv);
        ViewPager viewPager = findViewById(R.id.view_pager_vp);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // setCurrentItem does not fire onPageSelected when the index is already current (index 0),
        // so the label is also set directly here.
        int index = bundle.getInt("index");
        viewPager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        // Position is zero-based, so position 2 of 5 URLs shows "3/5".
        indexTv.setText((position + 1) + "/" + imageUrls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new ImageView is inflated and loaded for each page that is instantiated.
            // destroyItem removes it, so a page is rebuilt when it is instantiated again.
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_view_pager_image, container, false);
            ImageLoaderHelper.getImageLoader().displayImage(imageUrls.get(position), imageView, ImageLoaderHelper.channelOptions());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
