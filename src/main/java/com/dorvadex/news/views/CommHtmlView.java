/*
 * Sets up a WebView for HTML content. init reads optional XML attributes for background
 * transparency, a maximum height and scrollbar visibility, applies fixed web settings and then
 * loads the htmlbase.html asset as the starting page. onMeasure enforces the height cap, and the
 * two scroll range overrides report nothing to scroll while showScrollbar is false.
 */
package com.dorvadex.news.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvadex.news.R;
import com.dorvadex.news.util.FileUtils;
import com.dorvadex.news.util.click.DensityUtil;

public class CommHtmlView extends WebView {
    public static final String TAG = "CommHtmlView";
    private boolean showScrollbar = true; // 是否显示滚动条
    private boolean bgTransparent = false; // 背景是否透明
    private Context context;
    /**
     * A value of 0 or below means no cap. A positive value limits the height in onMeasure and is
     * clamped to the screen height in init.
     */
    private int maxHeight = -1; // 最大高度
    private String htmlTemplate;

    public CommHtmlView(Context context) {
        super(context);
        init(context, null);
    }

    public CommHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommHtmlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 背景是否透明
     */
    public void setBgTransparent(boolean bgTransparent) {
        this.bgTransparent = bgTransparent;
        // Takes effect right away, using white when the background is not transparent.
        setBackgroundColor(bgTransparent ? Color.TRANSPARENT : Color.WHITE);
    }

    /**
     * 是否需要显示滚动条
     */
    public void setShowScrollbar(boolean showScrollbar) {
        // Only stores the flag; the scroll range overrides read it the next time they are called.
        this.showScrollbar = showScrollbar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the height only when a cap is set and the parent leaves the height open or offers
        // more than the cap. With maxHeight 600, EXACTLY 800 becomes AT_MOST 600, UNSPECIFIED
        // becomes AT_MOST 600, and AT_MOST 400 is kept.
        if (maxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(heightMeasureSpec) > maxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // While showScrollbar is false, both scroll range overrides report 0 in place of the
        // WebView's real content extent.
        if (!showScrollbar) {
            return 0;
        }

        return super.computeHorizontalScrollRange();
    }

    @Override
    protected int computeVerticalScrollRange() {
        if (!showScrollbar) {
            return 0;
        }

        return super.computeVerticalScrollRange();
    }

    private void init(Context context, AttributeSet attrs) {
        // Keeps the application context, so this view holds no reference to an Activity.
        this.context = context.getApplicationContext();

        if (attrs != null) {
            TypedArray typedArray = this.context.obtainStyledAttributes(attrs,
                    R.styleable.CommHtmlView);
            if (typedArray != null) {
                // The indices follow the order of the R.styleable.CommHtmlView attribute
                // array: 0 is background, 1 is max height, 2 is scrollbar.
                showScrollbar = typedArray.getBoolean(2, true);
                maxHeight = typedArray.getDimensionPixelSize(1, -1);
                bgTransparent = typedArray.getBoolean(0, false);

                // Clamps an XML max height that exceeds the reported screen height; for example,
                // 3000 px on a 1920 px screen becomes 1920.
                int screenHeight = DensityUtil.getScreenHeight(this.context);
                if (maxHeight > screenHeight) {
                    maxHeight = screenHeight;
                }
                // Only a true attribute changes the background here; otherwise the WebView keeps
                // its default.
                if (bgTransparent) {
                    setBackgroundColor(Color.TRANSPARENT);
                }
                typedArray.recycle();
            }
        }

        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }

        // clearCache(true) empties the app-wide WebView cache, disk files included, each time an
        // instance is built.
        clearCache(true);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);//禁止缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setSavePassword(false); // 禁止保存密码
        webSettings.setPluginState(WebSettings.PluginState.ON);

        setWebChromeClient(new WebChromeClient());

        // 禁用File访问
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        // Both built-in scrollbars are turned off here, whatever showScrollbar says.
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        if(Build.VERSION.SDK_INT>=11){
            removeJavascriptInterface("searchBoxjavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The template is kept in htmlTemplate and loaded with a null base URL, so the page's
        // origin is about:blank.
        htmlTemplate = FileUtils.readAsset(getContext().getApplicationContext(), "htmlbase.html");
        loadDataWithBaseURL(null, htmlTemplate, "text/html", "UTF-8", null);
    }

}
