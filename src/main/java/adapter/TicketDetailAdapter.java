package adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.Ticket;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.TicketDetailActivity;

/**
 * One ticket's conversation; support's answers stand on the left, the user's messages on the right.
 */
public final class TicketDetailAdapter extends BaseAdapter{
    public ArrayList items = new ArrayList();
    public LayoutInflater inflater;

    public TicketDetailAdapter(TicketDetailActivity activity){
        super();
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount(){
        return this.items.size();
    }

    @Override
    public final Object getItem(int position){
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position){
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
        if(convertView == null){ convertView = this.inflater.inflate(R.layout.ticket_detail_item, parent, false); }
        Ticket message = (Ticket)this.items.get(position);
        TextView content = (TextView)convertView.findViewById(R.id.textContent);
        TextView time = (TextView)convertView.findViewById(R.id.textTime);
        content.setText(message.content);
        time.setText(message.createTime);
        int gravity = message.reply ? Gravity.START : Gravity.END;
        content.setGravity(gravity);
        time.setGravity(gravity);
        return convertView;
    }
}
