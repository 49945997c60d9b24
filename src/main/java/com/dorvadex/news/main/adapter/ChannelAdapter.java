/*
 * Feeds a grid of home-screen channels: setChannels copies the given models into the adapter's own
 * list, and getView inflates or recycles a row, fills in its title and icon, and attaches a click
 * handler. The icon goes through loadImage, which picks a placeholder by row position before
 * handing the URL to the shared image loader. A click starts ChannelActivity with the full channel
 * list and the tapped channel's id, so that screen can open on the matching tab.
 */
package com.dorvadex.news.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.main.channel.ChannelActivity;
import com.dorvadex.news.model.HomeChanModel;
import com.dorvadex.news.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {

  /**
   * Owned by the adapter and never reassigned, so it is always the ArrayList that the cast in
   * openChannel relies on.
   */
  private List<HomeChanModel> channels = new ArrayList<>();
  private Context context;

  public ChannelAdapter(Context context) {
    this.context = context;
  }

  /**
   * A null argument is ignored and the current rows stay. Any other list replaces the contents,
   * and an empty one clears the grid.
   */
  public void setChannels(List<HomeChanModel> data) {
    if (data != null) {
      channels.clear();
      channels.addAll(data);
      notifyDataSetChanged();
    }
  }

  @Override public int getCount() {
    return channels.size();
  }

  @Override public Object getItem(int position) {
    return channels.get(position);
  }

  /**
   * Ids are just positions, so they change meaning whenever setChannels changes the order of the
   * data.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ChannelViewHolder holder;
    View view;
    // A null convertView means no recycled row is available, so one is inflated and its child
    // views are cached in a holder on the tag; otherwise the holder stored there is reused.
    if (convertView == null) {
      holder = new ChannelViewHolder();
      view = LayoutInflater.from(BaseApplication.getInstance())
          .inflate(R.layout.home_item_channel, parent, false);
      holder.title = view.findViewById(R.id.home_channe_tv);
      holder.icon = view.findViewById(R.id.home_channe_iv);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ChannelViewHolder) view.getTag();
    }

    // Guards against a position the list no longer covers; in that case the recycled row is
    // returned with its old content.
    if (position < channels.size()) {
      final HomeChanModel channelModel = channels.get(position);

      holder.title.setText(channelModel.getName());

      holder.icon.setTag(channelModel.getImg());
      // Clearing the bitmap first keeps a recycled row from showing the previous channel's icon
      // until the loader sets a placeholder or the new image.
      holder.icon.setImageBitmap(null);
      loadImage(channelModel.getImg(), holder.icon, position);

      // The listener is replaced on every bind, so a recycled row always opens the channel it now
      // shows.
      view.setOnClickListener(v -> openChannel(channelModel, v));
    }

    return view;
  }

  private void openChannel(HomeChanModel channel, View view) {
    Intent intent = new Intent(context, ChannelActivity.class);
    // The whole list is sent, not just the tapped item, because ChannelActivity builds one tab per
    // channel and finds the starting tab by this id.
    intent.putParcelableArrayListExtra(ChannelActivity.EXTRA_CHANNEL_LIST, (ArrayList) channels);
    intent.putExtra(ChannelActivity.EXTRA_CHANNEL_ID, channel.getId());
    context.startActivity(intent);
  }

  // each position gets its own placeholder icon
  private void loadImage(String url, final ImageView imageView, int position) {
    // RGB_565 uses two bytes per pixel instead of four and drops alpha. Memory and disk caching
    // let rows that are scrolled back into view load without another fetch.
    DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
        .cacheInMemory(true)
        .cacheOnDisk(true);
    // Positions 0 to 7 each get a fixed placeholder that is shown while loading, on failure and
    // for an empty URL, and positions 1 and 7 share one. From position 8 on, no placeholder is
    // set, so the icon stays blank until the image arrives.
    switch (position) {
      case 0:
        optionsBuilder.showImageForEmptyUri(R.mipmap.ic_n)
            .showImageOnFail(R.mipmap.ic_n)
            .showImageOnLoading(R.mipmap.ic_n);
        break;
      case 1:
        optionsBuilder.showImageForEmptyUri(R.mipmap.ic_e)
            .showImageOnFail(R.mipmap.ic_e)
            .showImageOnLoading(R.mipmap.ic_e);
        break;
      case 2:
        optionsBuilder.showImageForEmptyUri(R.mipmap.ic_u)
            .showImageOnFail(R.mipmap.ic_u)
            .showImageOnLoading(R.mipmap.ic_u);
        break;
      case 3:
        optionsBuilder.showImageForEmptyUri(R.mipmap.ic_f)
            .showImageOnFail(R.mipmap.ic_f)
            .showImageOnLoading(R.mipmap.ic_f);
        break;
      case 4:
        optionsBuilder.showImageForEmptyUri(R.mipmap.ic_m)
            .showImageOnFail(R.mipmap.ic_m)
            .showImageOnLoading(R.mipmap.ic_m);
        break;
      case 5:
        optionsBuilder.showImageForEmptyUri(R.mipmap.ic_o)
            .showImageOnFail(R.mipmap.ic_o)
            .showImageOnLoading(R.mipmap.ic_o);
        break;
      case 6:
        optionsBuilder.showImageForEmptyUri(R.mipmap.ic_d)
            .showImageOnFail(R.mipmap.ic_d)
            .showImageOnLoading(R.mipmap.ic_d);
        break;
      case 7:
        optionsBuilder.showImageForEmptyUri(R.mipmap.ic_e)
            .showImageOnFail(R.mipmap.ic_e)
            .showImageOnLoading(R.mipmap.ic_e);
        break;
    }

    ImageLoaderHelper.getImageLoader().displayImage(url, imageView, optionsBuilder.build());
  }

  /**
   * Cached on each row's tag so that findViewById runs only when a row is first inflated.
   */
  static class ChannelViewHolder {
    TextView title;
    ImageView icon;
  }
}
