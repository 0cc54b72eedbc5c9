package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.Ticket;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.TicketActivity;

/**
 * The user's tickets; a dot marks one with an answer not yet read. Each row is tagged with its
 * Ticket.
 */
public final class TicketAdapter extends BaseAdapter{
    public ArrayList items = new ArrayList();
    public LayoutInflater inflater;

    public TicketAdapter(TicketActivity activity){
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
        if(convertView == null){ convertView = this.inflater.inflate(R.layout.ticket_item, parent, false); }
        Ticket ticket = (Ticket)this.items.get(position);
        ((TextView)convertView.findViewById(R.id.textContent)).setText(ticket.content);
        ((TextView)convertView.findViewById(R.id.textTime)).setText(ticket.createTime);
        convertView.findViewById(R.id.imgDot).setVisibility(ticket.viewed ? View.GONE : View.VISIBLE);
        convertView.setTag(ticket);
        return convertView;
    }
}
