/*
 * Gives the comment feature two text helpers: an input filter that rejects typed text containing
 * characters from a few emoji Unicode ranges, and a converter that turns bracketed smiley codes
 * such as "[微笑]" into inline images. The converter asks SmileyMap for a drawable for each code and
 * scales that image to the host TextView's text size.
 */
package com.dorvadex.news.main.comment.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanUtils {

    //正则表达式过滤输入的输入表情
    public static InputFilter EMOJI_FILTER = new InputFilter() {

        Pattern emojiPattern = Pattern
                .compile(
                        "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emojiPattern.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    public static SpannableString addSmileySpans(int mode, Context context,TextView textView, String text) {
        SpannableString spannedText = new SpannableString(text);
        Resources res = context.getResources();
        // Matches a bracket pair around one or more CJK ideographs or word characters, so both
        // "[OK]" and "[微笑]" match. Codes that SmileyMap does not know stay plain text.
        String regexSmiley = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern sinaPatten = Pattern.compile(regexSmiley);
        Matcher matcherSina = sinaPatten.matcher(spannedText);
        while (matcherSina.find()) {
            String key = matcherSina.group();
            int imgRes = SmileyMap.getSmileyResId(mode,key);

            if (imgRes != 0) {
                //缩放
                int size = (int) textView.getTextSize() * 13 / 10;
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                ImageSpan span = new ImageSpan(context, scaleBitmap);
                spannedText.setSpan(span, matcherSina.start(), matcherSina.start()
                        + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }


        return spannedText;

    }

}
