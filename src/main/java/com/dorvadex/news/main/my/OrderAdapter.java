/*
 * Lists the user's orders. Each row shows the order code, a coloured status, the article image and
 * title, a compact creation date, the amount and an action button, with payStatus 0, 1 or 2
 * deciding the status colour, whether the button shows and what taps do. The adapter owns a copy
 * of the order list, which the constructor and setOrders replace in full. RecyclerView's bind
 * callback reaches bindItemHolder, which fills the fixed fields and then calls the status, amount
 * and action helpers. Action taps are forwarded to MyOrderActivity, so the context passed in must
 * be that activity. Title taps start a new screen.
 */
package com.dorvadex.news.main.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.OrderModel;
import com.dorvadex.news.util.ImageLoaderHelper;
import com.dorvadex.news.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private Context context;
    /**
     * The adapter's own ArrayList; addAll copies references, so later edits to the source list
     * show only after setOrders.
     */
    private List<OrderModel> orders = new ArrayList<>();

    public OrderAdapter(Context context, List<OrderModel> orders) {
        this.context = context;
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    /**
     * Clears, refills and redraws every row; a null list makes addAll throw.
     */
    public void setOrders(List<OrderModel> orders){
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public OrderViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the XML layout parameters, and
        // RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_order_layout_item, parent, false);
        OrderViewHolder viewHolder = new OrderViewHolder(itemView);
        return viewHolder;
    }

    public void bindItemHolder(OrderViewHolder holder, final int position) {
        ImageLoaderHelper.getImageLoader().displayImage(orders.get(position).getThemeImg(), holder.articleImage, buildImageOptions());
        // Prefixing a string makes the code plain text. An int passed directly to setText would be
        // read as a resource id.
        holder.orderIdView.setText("" + orders.get(position).getCode());
        holder.titleView.setText(orders.get(position).getTitle());
        holder.timeView.setText("" + TimeUtils.formatDateCompact(orders.get(position).getCreateTime()));
        // Each helper branches on payStatus 0, 1 and 2 only. For any other value none of them
        // changes the row, so a recycled row keeps the status text, amount and button state from
        // its previous order.
        bindStatus(holder, orders.get(position));
        bindAmount(holder, orders.get(position));
        bindActionButton(holder, orders.get(position));
        // The position is captured at bind time and used by the click handler to look the order up
        // again.
        holder.actionView.setOnClickListener(view -> onOrderActionClick(position, view));

        holder.titleView.setOnClickListener(view -> openOrderTarget(position, view));

    }

    /**
     * Status 0 and status 2 both hand the position to MyOrderActivity.handleOrderAction, while
     * status 1 and any other value do nothing. The cast throws ClassCastException if the adapter
     * was built with any other context.
     */
    private void onOrderActionClick(int position, View view) {
        OrderModel order = orders.get(position);
        if (order.getPayStatus() == 0) {
            ((MyOrderActivity) context).handleOrderAction(position);
        } else if (order.getPayStatus() == 1) {
            // paid orders have no action
        } else if (order.getPayStatus() == 2) {
            ((MyOrderActivity) context).handleOrderAction(position);
        }
    }

    /**
     * A paid order (status 1) opens MyReadCodeActivity with ARTICLE_ID and ORDERID extras. Every
     * other status opens the article detail screen with an ArticleModel that holds only the
     * article id.
     */
    private void openOrderTarget(int position, View view) {
        OrderModel order = orders.get(position);
        Intent intent;
        if (order.getPayStatus() == 1) {
            intent = new Intent(context, MyReadCodeActivity.class);
            intent.putExtra("ARTICLE_ID", order.getArticleId());
            intent.putExtra("ORDERID", order.getId());
        } else {
            intent = new Intent(context, ArticleDetailActivity.class);
            ArticleModel articleModel = new ArticleModel();
            articleModel.setId(orders.get(position).getArticleId());
            intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE, articleModel);
        }
        context.startActivity(intent);

    }

    /**
     * Sets the status text colour from one colour resource per status. For example, status 2 picks
     * order_status_cancel.
     */
    private void bindStatus(OrderViewHolder holder, OrderModel order) {
        int status = order.getPayStatus();
        if (status == 0) {
            holder.statusView.setText("");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.order_status_pend));
        } else if (status == 1) {
            holder.statusView.setText("");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.order_status_payed));
        } else if (status == 2) {
            holder.statusView.setText("");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.order_status_cancel));
        }
    }

    /**
     * All three known statuses show the amount the same way; any other status leaves the previous
     * text in place.
     */
    private void bindAmount(OrderViewHolder holder, OrderModel order) {
        if (order.getPayStatus() == 0) {
            holder.amountView.setText("" + order.getAmount());
        } else if (order.getPayStatus() == 1) {
            holder.amountView.setText("" + order.getAmount());
        } else if (order.getPayStatus() == 2) {
            holder.amountView.setText("" + order.getAmount());
        }
    }

    /**
     * The button is hidden for paid orders. Statuses 0 and 2 set it back to VISIBLE explicitly,
     * because a recycled row may have been GONE after showing a paid order.
     */
    private void bindActionButton(OrderViewHolder holder, OrderModel order) {
        if (order.getPayStatus() == 0) {
            holder.actionView.setText("");
            holder.actionView.setVisibility(View.VISIBLE);
        } else if (order.getPayStatus() == 1) {
            holder.actionView.setVisibility(View.GONE);
        } else if (order.getPayStatus() == 2) {
            holder.actionView.setText("");
            holder.actionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Caches the eight views of an order row, found once when the row is inflated.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private TextView orderIdView;
        private TextView statusView;
        private ImageView articleImage;
        private TextView titleView;
        private TextView timeView;
        private TextView amountView;
        private TextView actionView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.my_order_adapter_rootrl);
            orderIdView = itemView.findViewById(R.id.refresh_order_id_tv);
            statusView = itemView.findViewById(R.id.refresh_order_status_tv);
            articleImage = itemView.findViewById(R.id.refresh_order_item_article_iv);
            titleView = itemView.findViewById(R.id.refresh_order_item_title_tv);
            timeView = itemView.findViewById(R.id.refresh_order_time_tv);
            amountView = itemView.findViewById(R.id.refresh_order_amount_tv);
            actionView = itemView.findViewById(R.id.refresh_order_action_tv);
        }
    }

    /**
     * A new options object per bind: RGB_565 bitmaps, memory and disk caching, and the default
     * background for loading, empty URL and failure.
     */
    private DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.chan_default_bg)
                .showImageOnFail(R.mipmap.chan_default_bg)
                .showImageOnLoading(R.mipmap.chan_default_bg)
                .build();
    }

}
