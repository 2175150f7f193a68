/*
 * Shows a list of AeeProduct entries as rows holding a single image, whose resource comes from
 * each product's getImagePhoto. getView inflates the layout passed to the constructor only when no
 * recycled view is given, and keeps the ImageView in a ViewHolder stored as the row's tag.
 */
package com.garvenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.garvenor.R;
import com.garvenor.bean.AeeProduct;

import java.util.List;

public class ProductListAdapter extends ArrayAdapter<AeeProduct> {

    private int resourceId;

    public ProductListAdapter(Context context, int textViewResourceId,
                              List<AeeProduct> objects){
        super(context, textViewResourceId, objects);
        resourceId=textViewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        AeeProduct aeeProduct =getItem(position);
        View view;
        ViewHolder viewHolder;
        if(convertView==null){
            view=View.inflate(getContext(), resourceId, null);
            viewHolder=new ViewHolder();
            viewHolder.productImage =(ImageView)view.findViewById(R.id.btn_product_image);
            view.setTag(viewHolder);
        }
        else{
            view=convertView;
            viewHolder=(ViewHolder)view.getTag();
        }
        // The image is set on every bind, so a recycled row never keeps the previous product's
        // picture.
        viewHolder.productImage.setImageResource(aeeProduct.getImagePhoto());
        return view;
    }

    class ViewHolder{
        ImageView productImage;
    }
}
