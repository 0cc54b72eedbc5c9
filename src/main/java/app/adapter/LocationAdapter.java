/*
 * Shows a list of locations, each row with a country flag and a name. The row that matches the
 * preselected location is styled as checked. In the constructor, the selection is chosen once from
 * the list through PreferenceStore.selectLocation. Each row's container gets a
 * FinishOnClickListener, which saves that row's location and finishes the activity reached through
 * the callback. Each row view stores a LocationViewHolder in its tag, so lookups happen only once
 * per inflated view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.elnodex.skynet.R;

import app.contract.ActivityRef;
import app.model.LocationVo;
import app.model.PreferenceStore;
import app.util.DrawableCache;

public final class LocationAdapter extends BaseAdapter{

    public LayoutInflater inflater;
    public List locations; /// 位置集合

    /**
     * It is set only in the constructor, and getView never changes it, so the highlight does not
     * move until a new adapter is built.
     */
    public LocationVo selected; /// 选中的位置

    public ActivityRef callback; /// 回调对象

    /**
     * It is reassigned on every getView call, so it always refers to the holder of the row bound
     * most recently.
     */
    public LocationViewHolder holder;

    @Override
    public final int getCount(){ return this.locations.size(); }

    /// @param { int } position - 所在下标
    @Override
    public final Object getItem(int position){

        return this.locations.get(position); /// 返回项
    }

    /// @param { int } position - 所在下标
    @Override
    public final long getItemId(int position){ return position; }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
        /// #region 定义
        LocationVo location; /// #endregion

        /// #region 填充视图
        if(convertView == null){ convertView = this.inflater.inflate(R.layout.location_item, null); }

        // A recycled view already carries its holder in its tag. Only a freshly inflated view,
        // whose tag is null, gets a new holder and runs the findViewById lookups.
        if((this.holder = (LocationViewHolder)convertView.getTag()) == null){
            convertView.setTag(this.holder = new LocationViewHolder()); /// 将LocationViewHolder存于控件中便于重复使用

            this.holder.flagView = (ImageView)convertView.findViewById(R.id.imgFlag); /// 国旗图标
            final ImageView signalView = (ImageView)convertView.findViewById(R.id.signal); /// 信号图标，未保存
            this.holder.nameView = (TextView)convertView.findViewById(R.id.textName); /// 展示地址的文本视图
            this.holder.container = convertView.findViewById(R.id.itemWrap); /// 列表项容器
            this.holder.checkView = (ImageView)convertView.findViewById(R.id.imgCheck); /// 选中图标

            /// 速度与评分控件，未保存
            final TextView speedView = (TextView)convertView.findViewById(R.id.textSpeed);
            final ProgressBar speedBar = (ProgressBar)convertView.findViewById(R.id.progressSpeed);
            final RatingBar ratingBar = (RatingBar)convertView.findViewById(R.id.rating);
        } /// #endregion

        /// #region 设置位置
        location = (LocationVo)this.locations.get(position);
        // The flag comes from DrawableCache, keyed by the location's country.
        this.holder.flagView.setImageDrawable(DrawableCache.getDrawable(location.country));
        this.holder.nameView.setText(location.name); /// 设置名称 /// #endregion

        /// #region 设置点击事件监听器
        this.holder.container.setOnClickListener(new FinishOnClickListener(this, (LocationVo)this.locations.get(position))); /// #endregion

        /// #region 为选中视图设置样式
        boolean selected;
        String selectedLocation;
        // With no selection, selectedLocation is null and equals() returns false, so every row is drawn
        // unchecked.
        if(this.selected != null){ selectedLocation = this.selected.location; }
        else{ selectedLocation = null; }

        // The row's location string is compared with the selected one. For example, if both are
        // "x", the row gets the checked background, check icon and selected text color. Both
        // branches set all three, so a recycled row never keeps the previous row's styling.
        if(location.location.equals(selectedLocation)){
            this.holder.container.setBackgroundResource(R.drawable.item_checked);
            this.holder.checkView.setImageResource(R.drawable.check_checked);
            this.holder.nameView.setTextColor(convertView.getResources().getColorStateList(R.color.location_text_color_selected));
            selected = true;
        }
        else{
            this.holder.container.setBackgroundResource(R.drawable.item_unchecked);
            this.holder.checkView.setImageResource(R.drawable.check_normal);
            this.holder.nameView.setTextColor(convertView.getResources().getColorStateList(R.color.location_text_color_normal));
            selected = false;
        }

        // The view's selected state follows the same result as the styling above.
        this.holder.container.setSelected(selected); /// #endregion

        return convertView;
    }

    /// @param { Context } context - 上下文对象
    /// @param { List } locations - 地址列表
    /// @param { ActivityRef } callback - 回调对象
    public LocationAdapter(Context context,
                           List locations,
                           ActivityRef callback){
        super(); /// #region 定义

        new ConcurrentHashMap();

        this.locations = locations;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context); /// 填充部件

        // The returned store is not kept. This call with the context comes before the static
        // selectLocation call.
        PreferenceStore.getInstance(context);
        // The selection is chosen once, from the same list the adapter displays.
        this.selected = PreferenceStore.selectLocation(locations); /// #endregion
    }
}
