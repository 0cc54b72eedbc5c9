/*
 * Binds installed apps to list rows, showing each app's icon, label and a checkbox. A row's
 * checkbox is checked when the app's package name is in the PreferenceStore's allowedApps set.
 * Each checkbox click goes to an AppCheckClickListener that is given this adapter, the value 1 and
 * the row's ApplicationInfo.
 */
package app.adapter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.datepicker.AppCheckClickListener;

import java.util.ArrayList;
import java.util.List;

import org.elnodex.skynet.R;

import app.model.InstalledApp;
import app.model.PreferenceStore;

public final class AppListAdapter extends BaseAdapter{

    /**
     * Holds InstalledApp elements; getView casts each one, so any other element type fails there.
     */
    public List apps;
    public PackageManager packageManager;

    public LayoutInflater inflater;

    public PreferenceStore selection;

    public androidx.cardview.widget.ActivityHolder routeHost;

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent){
        /// #region 定义
        final CheckBox checkBox;
        final InstalledApp installedApp;
        final ApplicationInfo applicationInfo;

        ImageView appIcon;
        TextView appName; /// #endregion

        /// #region 加载布局视图
        if(convertView == null){
            // A recycled row keeps its earlier view, so the layout is inflated only for new rows.
            convertView = this.inflater.inflate(R.layout.app_item, null);
        } /// #endregion

        /// #region 控件赋值
        appIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
        appName = (TextView)convertView.findViewById(R.id.txtName);
        // The checked state is set and the click listener replaced on every call, because a
        // recycled row still carries the previous app's state and listener.
        checkBox = (CheckBox)convertView.findViewById(R.id.checkApp); /// #endregion

        /// #region 设置信息
        installedApp = (InstalledApp)this.apps.get(position);
        applicationInfo = installedApp.appInfo;

        // The icon is loaded from the PackageManager each time a row is bound; it is not cached.
        appIcon.setImageDrawable(applicationInfo.loadIcon(this.packageManager));
        appName.setText(installedApp.label);

        /// 初始化选定复选框
        if(this.selection.allowedApps.contains(applicationInfo.packageName)){ checkBox.setChecked(true); }
        else{ checkBox.setChecked(false); }

        /// 设置复选框事件
        checkBox.setOnClickListener(new AppCheckClickListener(this, 1, applicationInfo)); /// #endregion

        return convertView;
    }

    /// @param { FragmentActivity } context - 上下文对象
    /// @param { ArrayList } apps - 应用
    public AppListAdapter(FragmentActivity context, ArrayList apps){
        super();

        // The selection store is fetched once here, and getView reads its allowedApps on every
        // bind.
        this.selection = PreferenceStore.getInstance(context);
        this.packageManager = context.getPackageManager();
        // The caller's list is kept as is, so getCount and getView read whatever that list holds
        // at the time they run.
        this.apps = apps; /// 初始化参数
        this.inflater = LayoutInflater.from(context); /// 部件填充器

    }

    @Override
    public final int getCount(){

        return this.apps.size(); /// 返回列表项数量
    }

    /// @param { int } i - 所在下标
    @Override
    public final Object getItem(int i){

        return this.apps.get(i); /// 返回项
    }

    /// @param { int } i - 所在下标
    @Override
    public final long getItemId(int i){

        // The id is only the row position, so an item's id changes if the list is reordered.
        return i; /// 返回项所在下标
    }
}
