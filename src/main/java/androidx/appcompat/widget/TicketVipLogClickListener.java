package androidx.appcompat.widget;

import android.view.View;

import org.mivenia.xspeed.activity.TicketActivity;
import org.mivenia.xspeed.activity.VipLogActivity;

/**
 * Kind 2: TicketActivity's new-ticket button. Kind 3: VipLogActivity's tap-to-retry message.
 */
public final class TicketVipLogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public TicketVipLogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 2:
            ((TicketActivity) target).showOpenTicketDialog();
            return;
        case 3:
            ((VipLogActivity) target).loadVipLog();
            return;
        }
    }
}
