/*
 * Supplies a click listener for an emotion grid that edits one attached EditText. The last grid
 * cell sends a delete key, and any other cell inserts its smiley code at the cursor and re-renders
 * the whole text with image spans. attachToEditText must run before any click, since the listener
 * reads the stored field.
 */
package com.dorvadex.news.main.comment.utils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.main.comment.EmotionAdapter;

import java.io.Serializable;

public class GlobalOnItemClickManagerUtils implements Serializable{


    private EditText mEditText;

    public void attachToEditText(EditText editText){
        this.mEditText = editText;
    }


    public AdapterView.OnItemClickListener getOnItemClickListener(final int mode){
        return new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                if(adapter instanceof EmotionAdapter){
                    EmotionAdapter emotionAdapter  = (EmotionAdapter) adapter;
                    // The adapter's final position is the delete button, so in a grid with 21
                    // items position 20 acts as delete.
                    if(position == emotionAdapter.getCount() - 1){
                        //点击的是删除按钮
                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL));
                    }else{//点击的是表情
                        String emotionText = emotionAdapter.getEmotionText(position);
                        //获得当前光标的位置
                        int curPos = mEditText.getSelectionStart();
                        StringBuilder sb = new StringBuilder(mEditText.getText().toString());
                        sb.insert(curPos, emotionText);
                        mEditText.setText(EmojiSpanUtils.addSmileySpans(mode, BaseApplication.getInstance(),mEditText,sb.toString()));
                        //将光标设置到新增完表情的右侧
                        mEditText.setSelection(curPos + emotionText.length());
                    }
                }

            }
        };
    }
}
