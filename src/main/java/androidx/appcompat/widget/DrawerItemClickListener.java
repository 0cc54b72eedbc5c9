package androidx.appcompat.widget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.AboutActivity;
import org.mivenia.xspeed.activity.FaqActivity;
import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.activity.SmartRouteActivity;
import org.mivenia.xspeed.activity.TicketActivity;
import org.mivenia.xspeed.activity.VipLogActivity;

/**
 * Kind 1: MainActivity's drawer rows, each tagged with its string id; the header row has no tag.
 */
public final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    public final Object target;
    public final int kind;

    public DrawerItemClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
        case 1:
            MainActivity activity = (MainActivity) target;
            Object tag = view.getTag();
            if (!(tag instanceof Integer)) {
                return;
            }
            switch ((Integer) tag) {
            case R.string.menu_vip_log:
                activity.startActivity(new Intent(activity, VipLogActivity.class));
                break;
            case R.string.menu_smart_route:
                activity.startActivityForResult(new Intent(activity, SmartRouteActivity.class), 108);
                break;
            case R.string.menu_support:
                activity.startActivity(new Intent(activity, TicketActivity.class));
                break;
            case R.string.menu_faq:
                activity.startActivity(new Intent(activity, FaqActivity.class));
                break;
            case R.string.menu_about:
                activity.startActivityForResult(new Intent(activity, AboutActivity.class), 104);
                break;
            }
            activity.drawerLayout.closeDrawer(activity.drawerList);
            return;
        }
    }
}
