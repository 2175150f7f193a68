/*
 * Builds the rows of a settings list from CommonSetting items and picks one of two looks for each
 * row from its image id. getView inflates the layout given to the constructor only when no
 * recycled view is offered. It keeps the row's views in a ViewHolder stored as the view's tag,
 * then styles the row. An image id of 0 gives a bold header row with no icon; any other id shows
 * the icon beside normal text. Rows are recycled between both looks, so the holder remembers the
 * inflated text size and layout params and can put them back.
 */
package com.garvenor.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvenor.R;
import com.garvenor.bean.CommonSetting;

import java.util.List;

public class CommonSettingAdapter extends ArrayAdapter<CommonSetting>{
    
    private ViewGroup.LayoutParams lp;

    private int resourceId;

    public CommonSettingAdapter(Context context, int textViewResourceId,
                           List<CommonSetting> objects){
        super(context, textViewResourceId, objects);
        // getView inflates every new row from this id, so it must name a layout that holds
        // iv_menu_image and tv_menu_name.
        resourceId=textViewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder;
        CommonSetting commonSetting =getItem(position);
        if(convertView==null){
            convertView=View.inflate(getContext(), resourceId, null);
            viewHolder=new ViewHolder();
            viewHolder.commonSettingImage =(ImageView)convertView.findViewById(R.id.iv_menu_image);
            viewHolder.commonSettingName =(TextView)convertView.findViewById(R.id.tv_menu_name);
            // These are captured once per inflated row, before any header styling changes them,
            // and they are the values the image branch restores.
            viewHolder.nameParams =viewHolder.commonSettingName.getLayoutParams();
            viewHolder.nameSize =viewHolder.commonSettingName.getTextSize();
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Image id 0 marks a header: 19 sp bold text that fills the width with 2 px margins, and
        // the icon removed. A single params object is set on both the row and the name view.
        if(commonSetting.getImageId()==0){
            FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(2, 2, 2, 2);
            convertView.setLayoutParams(lp);
            viewHolder.commonSettingName.setTextSize(19);
            viewHolder.commonSettingName.getPaint().setFakeBoldText(true);
            viewHolder.commonSettingName.setLayoutParams(lp);
            viewHolder.commonSettingImage.setVisibility(View.GONE);
            viewHolder.commonSettingName.setText(commonSetting.getName());
        }
        else{
            // A recycled header row gets the inflated look back.
            viewHolder.commonSettingName.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.nameSize);
            viewHolder.commonSettingName.getPaint().setFakeBoldText(false);
            viewHolder.commonSettingName.setLayoutParams(viewHolder.nameParams);
            viewHolder.commonSettingImage.setVisibility(View.VISIBLE);
            viewHolder.commonSettingImage.setImageResource(commonSetting.getImageId());
            viewHolder.commonSettingName.setText(commonSetting.getName());
        }
        return convertView;
    }


    class ViewHolder{
        ImageView commonSettingImage;
        TextView commonSettingName;
        ViewGroup.LayoutParams nameParams;
        float nameSize;
    }
}
