package app.pager;

import android.database.DataSetObservable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.h0_2;

/**
 * Base type for pager adapters; observers registered on observable receive DataSetObservable's
 * change and invalidation calls.
 */
public abstract class FragmentPagerBase{

    public final DataSetObservable observable = new DataSetObservable();

    /// 开始更新
    /// @param { ViewGroup } container - 父控件
    public abstract void startUpdate(@NonNull ViewGroup container);

    /// 开始事务
    /// @param { h0_2 } fragment - 事务
    public abstract void beginTransaction(@NonNull h0_2 fragment);

}
