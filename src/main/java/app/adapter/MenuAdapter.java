/*
 * Builds a fixed menu of five entries, each stored as a string resource id. getView uses that id
 * for the row's text and for its icon. It also shows a dot on the support row or the about row
 * when the matching flag is set. Each row's tag is set to its id.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.elnodex.skynet.R;

public final class MenuAdapter extends BaseAdapter{

    public LayoutInflater inflater;
    /**
     * Holds boxed string resource ids; getView unboxes each one to an int.
     */
    public ArrayList items;
    public Activity activity;

    /**
     * Both flags start false. A change shows only when the rows are bound again.
     */
    public boolean supportDot, aboutDot;

    @Override
    public final int getCount(){ return this.items.size(); }

    /// @param { int } index - 所在下标
    @Override
    public final Object getItem(int index){ return this.items.get(index); }

    /// @param { int } index - 所在下标
    @Override
    public final long getItemId(int index){ return index; }

    /// @param { int } index - 所在下标
    /// @param { View } convertView - 转换视图
    /// @param { ViewGroup } parent - 父部件
    @Override
    public final View getView(int index, View convertView, ViewGroup parent){
        /// #region 定义
        final int item;
        ImageView imageView;
        final String label; /// #endregion

        /// #region 填充视图部件
        if(convertView == null){ convertView = this.inflater.inflate(R.layout.menu_item, null); } /// #endregion

        /// #region 设置菜单项名称
        item = (int)this.items.get(index);
        // The label is resolved from the string id through the activity.
        label = this.activity.getString(item);

        ((TextView)convertView.findViewById(R.id.textMenu)).setText(label); /// #endregion

        /// #region 设置指示点
        imageView = (ImageView)convertView.findViewById(R.id.imgDot);
        // && binds tighter than ||, so the dot shows only for the support row with supportDot, or
        // for the about row with aboutDot. For example, the faq row stays GONE even when both
        // flags are true.
        if(item == R.string.menu_support && this.supportDot || item == R.string.menu_about && this.aboutDot){
            imageView.setVisibility(View.VISIBLE);
        }
        else{ imageView.setVisibility(View.GONE); } /// #endregion

        /// #region 设置图标
        imageView = (ImageView)convertView.findViewById(R.id.imgIcon);
        // Each id the constructor adds has a case. There is no default, so an id outside these
        // five keeps the icon a recycled row already had.
        switch(item){
            case R.string.menu_vip_log:
                imageView.setImageResource(R.drawable.purchase_record);
                break;

            case R.string.menu_smart_route:
                imageView.setImageResource(R.drawable.icon_accelerate);
                break;

            case R.string.menu_support:
                imageView.setImageResource(R.drawable.put_question_to);
                break;

            case R.string.menu_faq:
                imageView.setImageResource(R.drawable.common_problem);
                break;

            case R.string.menu_about:
                imageView.setImageResource(R.drawable.icon_about);
                break;
        } /// #endregion

        // The tag holds the string id, so code that gets the row view can tell which entry it is.
        convertView.setTag(item);

        return convertView;
    }

    /// @param { Activity } activity - 活动
    public MenuAdapter(Activity activity){
        super(); /// #region 定义

        this.items = new ArrayList();
        this.supportDot = false;
        this.aboutDot = false;

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        /// 初始化菜单
        this.items.add(R.string.menu_vip_log);
        this.items.add(R.string.menu_smart_route);
        this.items.add(R.string.menu_support);
        this.items.add(R.string.menu_faq);
        this.items.add(R.string.menu_about); /// #endregion
    }
}
