/*
 * Maps bracketed smiley codes to drawable resource ids, with a mode value that selects the table.
 * The static initializer fills the one populated table before any lookup. getSmileyResId is what
 * EmojiSpanUtils calls for each code it finds, while getSmileyMap hands out a whole table whose
 * insertion order follows the drawable numbering.
 */
package com.dorvadex.news.main.comment.utils;

import android.util.Log;

import com.dorvadex.news.R;

import java.util.LinkedHashMap;

public class SmileyMap {

    /**
     * The only mode with a table; any other mode gets the empty fallback map or the no-image
     * result.
     */
    public static final int MODE_SMILEY = 0x01;

    /**
     * Never filled here, so a caller asking with an unknown mode gets an empty map rather than
     * null.
     */
    public static LinkedHashMap<String, Integer> fallbackMap = new LinkedHashMap<>();

    /**
     * LinkedHashMap keeps insertion order, so iterating yields the codes in drawable order,
     * smiley_0 through smiley_104, 105 entries in all.
     */
    public static LinkedHashMap<String, Integer> smileyMap;

    static{
        //适用于笑脸表情
        smileyMap = new LinkedHashMap<>();
        // Each key must include its brackets and fit EmojiSpanUtils' pattern of CJK ideographs or
        // word characters; otherwise text matched in a message can never equal the key.
        smileyMap.put("[微笑]", R.drawable.smiley_0);
        smileyMap.put("[撇嘴]", R.drawable.smiley_1);
        smileyMap.put("[色]", R.drawable.smiley_2);
        smileyMap.put("[发呆]", R.drawable.smiley_3);
        smileyMap.put("[得意]", R.drawable.smiley_4);
        smileyMap.put("[流泪]", R.drawable.smiley_5);
        smileyMap.put("[害羞]", R.drawable.smiley_6);
        smileyMap.put("[闭嘴]", R.drawable.smiley_7);
        smileyMap.put("[睡]", R.drawable.smiley_8);
        smileyMap.put("[大哭]", R.drawable.smiley_9);
        smileyMap.put("[尴尬]", R.drawable.smiley_10);
        smileyMap.put("[发怒]", R.drawable.smiley_11);
        smileyMap.put("[调皮]", R.drawable.smiley_12);
        smileyMap.put("[呲牙]", R.drawable.smiley_13);
        smileyMap.put("[惊讶]", R.drawable.smiley_14);
        smileyMap.put("[难过]", R.drawable.smiley_15);
        smileyMap.put("[酷]", R.drawable.smiley_16);
        smileyMap.put("[冷汗]", R.drawable.smiley_17);
        smileyMap.put("[抓狂]", R.drawable.smiley_18);
        smileyMap.put("[吐]", R.drawable.smiley_19);
        smileyMap.put("[偷笑]", R.drawable.smiley_20);
        smileyMap.put("[可爱]", R.drawable.smiley_21);
        smileyMap.put("[白眼]", R.drawable.smiley_22);
        smileyMap.put("[傲慢]", R.drawable.smiley_23);
        smileyMap.put("[饥饿]", R.drawable.smiley_24);
        smileyMap.put("[困]", R.drawable.smiley_25);
        smileyMap.put("[惊恐]", R.drawable.smiley_26);
        smileyMap.put("[流汗]", R.drawable.smiley_27);
        smileyMap.put("[憨笑]", R.drawable.smiley_28);
        smileyMap.put("[大兵]", R.drawable.smiley_29);
        smileyMap.put("[奋斗]", R.drawable.smiley_30);
        smileyMap.put("[咒骂]", R.drawable.smiley_31);
        smileyMap.put("[疑问]", R.drawable.smiley_32);
        smileyMap.put("[嘘]", R.drawable.smiley_33);
        smileyMap.put("[晕]", R.drawable.smiley_34);
        smileyMap.put("[折磨]", R.drawable.smiley_35);
        smileyMap.put("[衰]", R.drawable.smiley_36);
        smileyMap.put("[骷髅]", R.drawable.smiley_37);
        smileyMap.put("[敲打]", R.drawable.smiley_38);
        smileyMap.put("[再见]", R.drawable.smiley_39);
        smileyMap.put("[擦汗]", R.drawable.smiley_40);
        smileyMap.put("[抠鼻]", R.drawable.smiley_41);
        smileyMap.put("[鼓掌]", R.drawable.smiley_42);
        smileyMap.put("[糗大了]", R.drawable.smiley_43);
        smileyMap.put("[坏笑]", R.drawable.smiley_44);
        smileyMap.put("[左哼哼]", R.drawable.smiley_45);
        smileyMap.put("[右哼哼]", R.drawable.smiley_46);
        smileyMap.put("[哈欠]", R.drawable.smiley_47);
        smileyMap.put("[鄙视]", R.drawable.smiley_48);
        smileyMap.put("[委屈]", R.drawable.smiley_49);
        smileyMap.put("[快哭了]", R.drawable.smiley_50);
        smileyMap.put("[阴险]", R.drawable.smiley_51);
        smileyMap.put("[亲亲]", R.drawable.smiley_52);
        smileyMap.put("[吓]", R.drawable.smiley_53);
        smileyMap.put("[可怜]", R.drawable.smiley_54);
        smileyMap.put("[菜刀]", R.drawable.smiley_55);
        smileyMap.put("[西瓜]", R.drawable.smiley_56);
        smileyMap.put("[啤酒]", R.drawable.smiley_57);
        smileyMap.put("[篮球]", R.drawable.smiley_58);
        smileyMap.put("[乒乓]", R.drawable.smiley_59);
        smileyMap.put("[咖啡]", R.drawable.smiley_60);
        smileyMap.put("[饭]", R.drawable.smiley_61);
        smileyMap.put("[猪头]", R.drawable.smiley_62);
        smileyMap.put("[玫瑰]", R.drawable.smiley_63);
        smileyMap.put("[凋谢]", R.drawable.smiley_64);
        smileyMap.put("[嘴唇]", R.drawable.smiley_65);
        smileyMap.put("[爱心]", R.drawable.smiley_66);
        smileyMap.put("[心碎]", R.drawable.smiley_67);
        smileyMap.put("[蛋糕]", R.drawable.smiley_68);
        smileyMap.put("[闪电]", R.drawable.smiley_69);
        smileyMap.put("[炸弹]", R.drawable.smiley_70);
        smileyMap.put("[刀]", R.drawable.smiley_71);
        smileyMap.put("[足球]", R.drawable.smiley_72);
        smileyMap.put("[瓢虫]", R.drawable.smiley_73);
        smileyMap.put("[便便]", R.drawable.smiley_74);
        smileyMap.put("[月亮]", R.drawable.smiley_75);
        smileyMap.put("[太阳]", R.drawable.smiley_76);
        smileyMap.put("[礼物]", R.drawable.smiley_77);
        smileyMap.put("[拥抱]", R.drawable.smiley_78);
        smileyMap.put("[强]", R.drawable.smiley_79);
        smileyMap.put("[弱]", R.drawable.smiley_80);
        smileyMap.put("[握手]", R.drawable.smiley_81);
        smileyMap.put("[胜利]", R.drawable.smiley_82);
        smileyMap.put("[抱拳]", R.drawable.smiley_83);
        smileyMap.put("[勾引]", R.drawable.smiley_84);
        smileyMap.put("[拳头]", R.drawable.smiley_85);
        smileyMap.put("[差劲]", R.drawable.smiley_86);
        smileyMap.put("[爱你]", R.drawable.smiley_87);
        // Latin keys work because the span pattern also accepts word characters. Lookups compare
        // exact strings, so "[ok]" would not match.
        smileyMap.put("[NO]", R.drawable.smiley_88);
        smileyMap.put("[OK]", R.drawable.smiley_89);
        smileyMap.put("[爱情]", R.drawable.smiley_90);
        smileyMap.put("[飞吻]", R.drawable.smiley_91);
        smileyMap.put("[跳跳]", R.drawable.smiley_92);
        smileyMap.put("[发抖]", R.drawable.smiley_93);
        smileyMap.put("[怄火]", R.drawable.smiley_94);
        smileyMap.put("[转圈]", R.drawable.smiley_95);
        smileyMap.put("[磕头]", R.drawable.smiley_96);
        smileyMap.put("[回头]", R.drawable.smiley_97);
        smileyMap.put("[跳绳]", R.drawable.smiley_98);
        smileyMap.put("[投降]", R.drawable.smiley_99);
        smileyMap.put("[激动]", R.drawable.smiley_100);
        smileyMap.put("[乱舞]", R.drawable.smiley_101);
        smileyMap.put("[献吻]", R.drawable.smiley_102);
        smileyMap.put("[左太极]", R.drawable.smiley_103);
        smileyMap.put("[右太极]", R.drawable.smiley_104);
    }



    /**
     * Returns the live static map itself, so any change a caller makes affects every later lookup.
     */
    public static LinkedHashMap<String, Integer> getSmileyMap(int mode){
        switch(mode){
            case MODE_SMILEY:
                return smileyMap;
            default:
                return fallbackMap;
        }
    }



    /**
     * Returns 0 as the "no image" value, which addSmileySpans checks before decoding. Both an
     * unknown mode and an unknown code end there.
     */
    public static int getSmileyResId(int mode, String emoji) {
        Integer result;
        switch(mode){
            case MODE_SMILEY:
                // The lookup needs the exact bracketed text: "[微笑]" gives R.drawable.smiley_0,
                // while "微笑" without brackets gives null.
                result = smileyMap.get(emoji);
                break;
            default:
                // Only unknown modes are logged; a missing code in a known mode returns 0
                // silently.
                Log.e("", "the emojiMap is null!! Handle Yourself ");
                result = null;
                break;
        }
        // Unboxing a null Integer would throw, hence the explicit check before intValue().
        if(result == null){
            return 0;
        }
        return result.intValue();
    }

}
