package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.ProductActivity;

import app.model.Product;

/**
 * The stored products (KEY_PRODUCT_LIST) as a grid; each buy button opens the channel dialog.
 */
public final class ProductGridAdapter extends BaseAdapter{
    public final androidx.cardview.widget.ActivityHolder host;
    public List products = new ArrayList();
    public LayoutInflater inflater;

    public ProductGridAdapter(ProductActivity activity, androidx.cardview.widget.ActivityHolder host){
        super();
        this.host = host;
        this.inflater = LayoutInflater.from(activity);
        String productsString = activity.session.prefs.getString("KEY_PRODUCT_LIST", null);
        if(productsString != null){
            try{
                JSONArray jsonArray = new JSONArray(productsString);
                for(int i = 0; i < jsonArray.length(); i++){
                    this.products.add(new Product(jsonArray.getJSONObject(i)));
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public final int getCount(){
        return this.products.size();
    }

    @Override
    public final Object getItem(int position){
        return this.products.get(position);
    }

    @Override
    public final long getItemId(int position){
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
        if(convertView == null){ convertView = this.inflater.inflate(R.layout.product_item, parent, false); }
        Product product = (Product)this.products.get(position);
        ((TextView)convertView.findViewById(R.id.name)).setText(product.name);
        ((TextView)convertView.findViewById(R.id.priceNew)).setText(product.priceNew);
        ((TextView)convertView.findViewById(R.id.priceOld)).setText(product.priceOld);
        ((TextView)convertView.findViewById(R.id.desc)).setText(product.desc);
        convertView.findViewById(R.id.special).setVisibility(product.special ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.btnBuy).setOnClickListener(new PaymentChannelClickListener(this, product));
        return convertView;
    }
}
