/*
 * Runs when a location row is clicked. It saves that row's location through PreferenceStore, then
 * sets RESULT_OK on the LocationActivity it reaches through the adapter's callback, and finishes
 * it.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;

import org.mivenia.xspeed.activity.LocationActivity;

import app.contract.ActivityRef;
import app.model.LocationVo;
import app.model.PreferenceStore;

public final class FinishOnClickListener implements View.OnClickListener{

    public final LocationAdapter owner;
    public final LocationVo location;

    @Override
    public final void onClick(View v){

        /// #region 定义
        final ActivityRef ref = this.owner.callback; /// #endregion

        // Throws NullPointerException when the adapter has no callback, before anything is saved.
        ref.getClass();

        // The location is saved before the activity finishes, so it is stored by the time the
        // result is delivered.
        PreferenceStore.saveLocation(this.location); /// 保存信息

        /// #region 设置结果和结束活动
        ((LocationActivity)ref.activity).setResult(Activity.RESULT_OK);
        ((LocationActivity)ref.activity).finish(); /// #endregion
    }

    /// @param { LocationAdapter } owner - 宿主
    /// @param { LocationVo } location - 位置信息
    public FinishOnClickListener(LocationAdapter owner, LocationVo location){

        super();

        this.owner = owner;
        this.location = location;
    }
}
