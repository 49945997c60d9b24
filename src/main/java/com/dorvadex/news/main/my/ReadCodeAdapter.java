/*
 * Lists read codes as text rows, each with a copy button that puts the code on the clipboard and
 * shows a toast. The readType value is fixed in the constructor, and a value of 1 hides the copy
 * button on every row. The code list is the adapter's own copy, which the constructor and setCodes
 * replace in full before redrawing. RecyclerView's create and bind callbacks pass to
 * createItemHolder and bindItemHolder.
 */
package com.dorvadex.news.main.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.model.ReadCodeModel;
import com.dorvadex.news.util.app.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadCodeAdapter extends RecyclerView.Adapter<ReadCodeAdapter.ReadCodeViewHolder> {

    private Context context;
    private List<ReadCodeModel> codes = new ArrayList<>();
    /**
     * Set only by the constructor; setCodes leaves it unchanged, so all rows keep the same
     * copy-button visibility for the adapter's lifetime.
     */
    private int readType = 0;

    public ReadCodeAdapter(Context context, List<ReadCodeModel> codes, int readType) {
        this.context = context;
        this.codes.clear();
        this.codes.addAll(codes);
        this.readType = readType;
        notifyDataSetChanged();
    }

    /**
     * Replaces every code and redraws all rows; a null list makes addAll throw.
     */
    public void setCodes(List<ReadCodeModel> codes) {
        this.codes.clear();
        this.codes.addAll(codes);
        notifyDataSetChanged();
    }

    @Override
    public ReadCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReadCodeViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public ReadCodeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row's XML layout parameters.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_readcode_layout_item, parent, false);
        ReadCodeViewHolder viewHolder = new ReadCodeViewHolder(itemView);
        return viewHolder;
    }

    public void bindItemHolder(ReadCodeViewHolder holder, final int position) {
        holder.codeView.setText(codes.get(position).getCode());
        // Both branches set visibility, so a recycled row shows the button according to the
        // current readType. For example, readType 0 shows it and readType 1 hides it.
        if (readType == 1) {
            holder.copyView.setVisibility(View.GONE);
        } else {
            holder.copyView.setVisibility(View.VISIBLE);
        }
        // The copy handler gets the holder, so it copies whatever text the row's code view shows
        // when tapped.
        holder.copyView.setOnClickListener(view -> copyCode(holder, view));
    }

    private void copyCode(ReadCodeViewHolder holder,View view) {
        // Takes the system clipboard service from the stored context and replaces the primary clip
        // with a plain-text clip labelled "text" that holds the code.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", holder.codeView.getText().toString()));
        AppUtils.showToast("");
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    /**
     * Holds the code text view and the copy button of one row.
     */
    class ReadCodeViewHolder extends RecyclerView.ViewHolder {

        private TextView codeView;
        private TextView copyView;

        public ReadCodeViewHolder(View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.refresh_readcode_item_tv);
            copyView = itemView.findViewById(R.id.refresh_readcode_item_copy_tv);
        }
    }

}
