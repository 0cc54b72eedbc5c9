package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.ProductActivity;

import app.model.ChannelItem;

/**
 * Shows payment channels as an icon and a name, and tags each row with its ChannelItem.
 */
public final class ChannelAdapter extends BaseAdapter{

    public List channels;

    public LayoutInflater inflater;

    @Override
    public final int getCount(){

        return this.channels.size(); /// 返回列表大小
    }

    /// @param { int } position - 所在下标
    @Override
    public final Object getItem(int position){

        return this.channels.get(position); /// 返回项
    }

    /// @param { int } position - 所在下标
    @Override
    public final long getItemId(int position){

        return position; /// 返回项所在下标
    }

    /// @param { int } position - 所在下标
    /// @param { View } convertView - 部件
    /// @param { ViewGroup } parent - 父部件
    @Override
    public final View getView(int position, View convertView, ViewGroup parent){

        /// #region 定义
        ImageView imgIcon;
        TextView textName;

        ChannelItem item;

        // Recycled rows skip inflation and are fully rebound below.
        if(convertView == null){ convertView = this.inflater.inflate(R.layout.channel_item, null); } /// 填充部件 /// #endregion
        /// #region 设置控件
        {
            imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
            textName = (TextView)convertView.findViewById(R.id.textName);

            /// 设置控件内容
            item = (ChannelItem)this.channels.get(position);

            imgIcon.setImageResource(item.iconRes);
            textName.setText(item.name);

            // The tag is replaced on every bind, so it always matches the item at this position.
            convertView.setTag(item);
        } /// #endregion

        return convertView;
    }

    /// @param { ProductActivity } context - 上下文
    /// @param { ArrayList } channels - 支付渠道集合
    public ChannelAdapter(ProductActivity context, ArrayList channels){

        super();

        this.channels = channels;
        this.inflater = LayoutInflater.from(context);
    }
}
