/*
 * Shows a camera settings screen: initData builds three left-hand columns of setting rows (video,
 * photo, other) from the lists an AeeSettingView supplies, and records each row's position as one
 * running index in leftItem_map. A row tap lands in onClick, which uses that index to open a
 * right-hand option list, a format warning popup or an inline Wi-Fi form. Options picked in the
 * right list go back to the camera through CameraProperties, with params, clickView and
 * leftItemIndex carrying state from the row tap to the list tap. Formatting runs on a worker
 * thread and reports through a main-thread Handler, and the screen closes with whichMode as its
 * result code.
 */
package com.garvenor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotix.mobilecam.MyCamera.AeeCamera;
import com.lannotix.mobilecam.SdkApi.CameraAction;
import com.lannotix.mobilecam.SdkApi.CameraProperties;
import com.lannotix.mobilecam.data.entity.PropertyTypeString;
import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.utils.DensityUtil;
import com.garvenor.utils.ToastUtil;
import com.garvenor.widget.AeeSettingView;
import com.garvenor.widget.SettingMenu;
import com.garvenor.widget.SettingsItemViewWithArrow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AeeCameraSettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with ACTION_UP in onTouchEvent to
     * tell a tap from a drag.
     */
    private float downX;
    private float downY;
    private AeeCamera currentCamera;

    private ListView camera_rightList;
    private LinearLayout right_listContent;

    private LinearLayout left_photo;
    private LinearLayout left_video;
    private LinearLayout left_other;
    private LinearLayout wifisetting_layout;

    private TextView tv_photoSetting;
    private TextView tv_videoSetting;
    private TextView tv_listTitle;

    /**
     * Row most recently tapped; onItemClick writes the chosen option's text onto it, so onClick
     * must have set it before the right list can be tapped.
     */
    private SettingsItemViewWithArrow clickView;
    /**
     * onClick clears this before a new row is added, so it normally holds only the currently
     * highlighted row, at index 0, which every dismiss path un-highlights.
     */
    private List<RelativeLayout> selectedItem_list = new ArrayList<RelativeLayout>();

    private SettingsItemViewWithArrow videoResolutionView;

    /**
     * Running index of the row whose options are showing; -1 until the first row tap, and
     * onItemClick acts only on 0 and 1.
     */
    private int leftItemIndex = -1;
    /**
     * Option strings for the right list, replaced on each row tap and read by position in both
     * SettingAdapter and onItemClick, so both see the same array.
     */
    private String[] params;
    private SettingAdapter adapter;

    /**
     * Maps each row view to one running index: video rows take 0 to v-1, photo rows v to v+p-1,
     * and other rows start at v+p, where v and p are the list sizes. With 3 video and 4 photo
     * rows, the first other row gets 7.
     */
    private HashMap<SettingsItemViewWithArrow, Integer> leftItem_map = new HashMap<SettingsItemViewWithArrow, Integer>();

    private CameraProperties cameraProperty;
    private PropertyTypeString imageSize;
    private PropertyTypeString videoSize;
    private String currentBurstMode;

    /**
     * Video output mode derived from the screen text in initData; nothing else in this class
     * changes it.
     */
    private int currentVideoOutputMode = 0;

    private AeeSettingView settingView;
    private List<SettingMenu> photoSettingParams;
    private List<SettingMenu> videoSettingParams;
    private List<SettingMenu> otherSettingParams;
    private String productName;
    private CameraAction cameraAction;

    /**
     * Mode from the launching intent, returned as the result code on exit; 1 greys out the video
     * column and 2 the photo column.
     */
    private int whichMode;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = View.inflate(this, R.layout.activity_camera_setting, null);
        setContentView(mRootView);
        // Order matters: init reads whichMode, initView finds the containers, initData fills them
        // and reads whichMode, and initListener can attach only once leftItem_map is filled.
        init();
        initView();
        initData();
        initListener();

    }

    private void init(){
        Intent intent = getIntent();
        // Defaults to 3 when no extra is given, which matches neither 1 nor 2, so no column is
        // disabled.
        whichMode = intent.getIntExtra("mode",3);
    }

    private void initView(){
        camera_rightList = (ListView) findViewById(R.id.s91camera_rightlist);
        camera_rightList.setDivider(new ColorDrawable(Color.WHITE));
        camera_rightList.setDividerHeight(1);
        right_listContent = (LinearLayout) findViewById(R.id.right_listcontent);
        left_photo = (LinearLayout) findViewById(R.id.ll_left_photosetting);
        left_video = (LinearLayout) findViewById(R.id.ll_left_videosetting);
        left_other = (LinearLayout) findViewById(R.id.ll_left_othersetting);
        tv_listTitle = (TextView) findViewById(R.id.tv_listTitle);
        tv_photoSetting = (TextView) findViewById(R.id.tv_photosetting);
        tv_videoSetting = (TextView) findViewById(R.id.tv_videosetting);
        wifisetting_layout = (LinearLayout) findViewById(R.id.s91wifisetting_ll);
    }

    private void initData(){
        // Registers the activity with the application and reads its current camera; getCurCamera
        // must return a camera here, as its name, properties and action are read right after.
        AeeApplication.getInstance().addActivity(this);
        AeeApplication.getInstance().setCurrentApp(this);
        currentCamera = AeeApplication.getInstance().getCurCamera();
        productName = currentCamera.getCameraFixedInfo().getCameraName();
        // settingHandler already exists, since field initializers run before onCreate, so the
        // setting view receives a live handler.
        settingView=new AeeSettingView(this,camera_rightList,settingHandler,currentCamera);
        photoSettingParams = settingView.getPhotoSettingParams();
        videoSettingParams = settingView.getVideoSettingParams();
        otherSettingParams = settingView.getOtherSettingParams();
        cameraProperty = currentCamera.getCameraProperties();
        // The first wrapper uses the same property code that onItemClick later writes a resolution
        // string to directly.
        videoSize = new PropertyTypeString(cameraProperty, 0xd605,AeeApplication.getAppContext());
        imageSize = new PropertyTypeString(cameraProperty, 0x5003,AeeApplication.getAppContext());
        cameraAction = currentCamera.getCameraAction();

        // Video rows get the first indices, so the first video row, kept as videoResolutionView,
        // maps to index 0.
        for(int i=0; i<videoSettingParams.size(); i++){
            int name = videoSettingParams.get(i).name;
            SettingsItemViewWithArrow itemView = new SettingsItemViewWithArrow(this);
            itemView.setLeftText(name);
            itemView.setRightText(videoSettingParams.get(i).value);
            left_video.addView(itemView);
            leftItem_map.put(itemView, i);

            if(i==0){
                videoResolutionView = itemView;
            }
            // In mode 1 every video row is disabled and greyed, along with the video heading.
            if(whichMode==1){//照片模式
                itemView.setEnabled(false);
                tv_videoSetting.setTextColor(Color.parseColor("#616161"));
                itemView.setTextColor(Color.parseColor("#616161"));
            }
        }
        for(int i=0; i<photoSettingParams.size(); i++){
            int name = photoSettingParams.get(i).name;
            SettingsItemViewWithArrow itemView = new SettingsItemViewWithArrow(this);
            itemView.setLeftText(name);
            // The second photo row shows burst_3 in place of burst_off or burst_hs text, while
            // currentBurstMode keeps the raw value.
            if(i == 1){
                currentBurstMode = photoSettingParams.get(i).value;
                if(getResources().getString(R.string.burst_off).equals(currentBurstMode)
                        || getResources().getString(R.string.burst_hs).equals(currentBurstMode)){
                    itemView.setRightText(R.string.burst_3);
                }else{
                    itemView.setRightText(currentBurstMode);
                }
            }else{
                itemView.setRightText(photoSettingParams.get(i).value);
            }
            left_photo.addView(itemView);
            // Offset by the video count so photo indices follow the video ones in the shared map.
            leftItem_map.put(itemView, videoSettingParams.size()+i);
            if(whichMode==2){//视频模式
                itemView.setEnabled(false);
                tv_photoSetting.setTextColor(Color.parseColor("#616161"));
                itemView.setTextColor(Color.parseColor("#616161"));
            }
        }

        int otherStartIndex = videoSettingParams.size() + photoSettingParams.size();

        for(int i=0; i<otherSettingParams.size(); i++){
            int name = otherSettingParams.get(i).name;
            SettingsItemViewWithArrow itemView = new SettingsItemViewWithArrow(this);
            itemView.setLeftText(name);
            itemView.setRightText(otherSettingParams.get(i).value);
            // The third and fourth other rows show no arrow.
            if(i==2 || i==3){
                itemView.HideArrow();
            }
            left_other.addView(itemView);
            leftItem_map.put(itemView, i+otherStartIndex);

            // Only the third other row decides the output mode: an exact NTSC match gives 0, any
            // other text gives 1.
            if(i==2){
                if(itemView.getRightText().equals("NTSC")){
                    currentVideoOutputMode = 0;
                } else{
                    currentVideoOutputMode = 1;
                }
            }
        }
    }

    private void initListener(){
        // Every row view is a key of leftItem_map, so every row routes its taps to onClick, which
        // looks its index up in that same map.
        Iterator<?> iterator = leftItem_map.keySet().iterator();
        while(iterator.hasNext()){
            SettingsItemViewWithArrow itemView = (SettingsItemViewWithArrow) iterator.next();
            itemView.setOnClickListener(this);
        }
        initListViewListener();
    }


    private void initListViewListener() {
        camera_rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // params and clickView come from the latest row tap, so position indexes the same
                // array the adapter drew.
                clickView.setRightText(params[position]);
                // Only indices 0 and 1 are written to the camera; for any other index only the row
                // text changes.
                switch (leftItemIndex) {
                    case 0:
                        // strip the "fps" suffix added for display
                        String resolution = params[position].substring(0, params[position].length() - "fps".length());
                        cameraProperty.setStringPropertyValue(0xd605, resolution);
                        break;
                    case 1:
                        // Image size is set by list position, so params must keep the order
                        // getValueArrayString returned.
                        imageSize.setValueByPosition(position);
                        break;
                }
            }
        });
    }

    private void setRightListContent(SettingsItemViewWithArrow clickItem, int titleRes){
        // Highlights the tapped row and records it so the next row tap or a dismiss can clear it.
        clickItem.setBackgroundResource(R.drawable.settings_item_pressed);
        selectedItem_list.add(clickItem);
        right_listContent.setVisibility(View.VISIBLE);
        tv_listTitle.setText(titleRes);
        // The adapter is made once; later calls rely on it reading params live, so notifying is
        // enough to show the new array, and the list jumps back to the top.
        if(adapter == null){
            adapter = new SettingAdapter();
            camera_rightList.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
            camera_rightList.setSelection(0);
        }
    }

    /**
     * Flag 0 asks to confirm a storage format; any other flag shows a different notice whose
     * confirm button only closes the popup.
     */
    private void showNoticeDialog(int flag) {
        if (flag == 0) {
            showWarningPopupWindow(getString(R.string.sure_format), getString(R.string.sure), getString(R.string.cancel),flag);
        } else {
            showWarningPopupWindow(getString(R.string.sure_nesignation), getString(R.string.sure), getString(R.string.cancel),flag);
        }
    }

    private void sdCardIsNotReadyAlert(Context context) {

        // Single-button dialog shown when a format is requested without an SD card.
        AlertDialog.Builder popupDialog = new AlertDialog.Builder(context);
        popupDialog.setMessage(R.string.dialog_no_sd);

        popupDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = popupDialog.create();
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * On yes it shows a progress dialog, runs formatStorage on a new thread and posts the result
     * toast through a Handler made on the calling thread; no adds nothing beyond the dialog
     * closing itself.
     */
    private void showFormatConfirmDialog(final Context context) {
        AlertDialog.Builder popupDialog = new AlertDialog.Builder(context);
        popupDialog.setMessage(R.string.setting_format_desc);
        popupDialog.setNegativeButton(R.string.setting_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        popupDialog.setPositiveButton(R.string.setting_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // close alert dialog every time.
                dialog.dismiss();

                // Created on the thread handling the click, so the posted result runs there and
                // can touch views.
                final Handler handler = new Handler();
                AeeProgressDialog.showProgressDialog(context, R.string.setting_format);

                new Thread(new Runnable() {
                    public void run() {

                        // formatStorage blocks, hence the worker thread; true maps to the success
                        // text, false to the failed text.
                        final int id =  cameraAction.formatStorage() ? R.string.text_operation_success
                                : R.string.text_operation_failed;

                        handler.post(new Runnable(){
                            public void run() {
                                AeeProgressDialog.closeProgressDialog();
                                ToastUtil.showInfoCenter(getString(id),true);
                            }
                        });
                    }
                }).start();

            }
        });

        AlertDialog alert = popupDialog.create();
        alert.show();

    }

    private void showWarningPopupWindow(String tips,String sure_tips, String cancel_tips,final int flag){
        View popupView = View.inflate(this, R.layout.dialog_warning, null);
        TextView warn_tv = (TextView) popupView.findViewById(R.id.warn_tv);
        TextView sure_tv = (TextView) popupView.findViewById(R.id.sure_tv);
        TextView cancel_tv = (TextView) popupView.findViewById(R.id.cancel_tv);
        warn_tv.setText(tips);
        sure_tv.setText(sure_tips);
        cancel_tv.setText(cancel_tips);
        // Focusable with a transparent background drawable, which lets touches outside the popup
        // dismiss it.
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        // Centered on the root view, shifted 105 dp to the right.
        popupWindow.showAtLocation(mRootView, Gravity.CENTER,  DensityUtil.dp2px(this, 105),0);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Clears the highlight that onClick added before opening the popup; index 0 is
                // that row.
                selectedItem_list.get(0).setBackgroundColor(Color.TRANSPARENT);
                selectedItem_list.clear();
                if (flag == 0) {
                    // Without an SD card an alert shows and nothing is formatted.
                    if (!cameraProperty.isSDCardExist()) {
                        sdCardIsNotReadyAlert(AeeCameraSettingActivity.this);
                        return;
                    }
                    AeeProgressDialog.showProgressDialog(AeeCameraSettingActivity.this, R.string.setting_format);
                    new Thread(new Runnable() {
                        public void run() {
                            final int id = cameraAction.formatStorage() ? R.string.text_operation_success
                                    : R.string.text_operation_failed;
                            // settingHandler was built on the main thread, so closing the dialog
                            // and showing the toast happen there.
                            settingHandler.post(new Runnable() {
                                public void run() {
                                    AeeProgressDialog.closeProgressDialog();
                                    ToastUtil.showInfoCenter(getString(id), true);
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                selectedItem_list.get(0).setBackgroundColor(Color.TRANSPARENT);
                selectedItem_list.clear();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Drops the previous highlight and hides both right-hand panels before handling the new
        // row.
        if(!selectedItem_list.isEmpty()){
            if(selectedItem_list.get(0) != null) {
                selectedItem_list.get(0).setBackgroundColor(Color.TRANSPARENT);
                selectedItem_list.clear();
            }
        }
        wifisetting_layout.setVisibility(View.GONE);
        right_listContent.setVisibility(View.GONE);

        SettingsItemViewWithArrow clickItem = (SettingsItemViewWithArrow) v;
        clickView = clickItem;

        // Unboxes the running index; taps come only from map keys, so a value is present. Cases 0
        // to 3 are the first four indices; any higher index just clears the panels and records
        // clickView.
        switch(leftItem_map.get(v)){
            case 0:
                leftItemIndex = 0;
                List<String> resolutionValueArray = cameraProperty.getSupportedVideoSizes();
                params = new String[resolutionValueArray.size()];
                for(int i=0; i<resolutionValueArray.size(); i++){
                    String resolution = resolutionValueArray.get(i);
                    // Each supported size gets the display suffix, so a value X shows as Xfps.
                    params[i] = resolution+ "fps";
                }
                setRightListContent(clickItem ,R.string.resolution);
                break;
            case 1:
                leftItemIndex =1;
                // Image size strings come straight from the property wrapper, in the order
                // setValueByPosition expects.
                String[] imageSizeArray = imageSize.getValueArrayString();
                params = imageSizeArray;
                setRightListContent(clickItem,R.string.resolution);
                break;
            case 2:
                leftItemIndex = 2;
                // Highlights the row, then asks through the warning popup with flag 0.
                clickView.setBackgroundResource(R.drawable.settings_item_pressed);
                selectedItem_list.add(clickView);
                showNoticeDialog(0);
                break;
            case 3:
                leftItemIndex = 3;
                clickView.setBackgroundResource(R.drawable.settings_item_pressed);
                selectedItem_list.add(clickView);
                // The Wi-Fi form is part of this layout; its fields are emptied on each open and
                // the camera's current SSID and password are read once for comparison.
                final Button cancel = (Button) findViewById(R.id.s91wifisetting_cancel);
                final Button confirm = (Button) findViewById(R.id.s91wifisetting_confirm);
                final EditText et_ssid = (EditText) findViewById(R.id.s91new_ssid);
                final EditText et_password = (EditText) findViewById(R.id.s91new_password);
                final EditText confirm_password = (EditText) findViewById(R.id.s91confirm_password);
                et_ssid.setText("");
                et_password.setText("");
                confirm_password.setText("");
                final String currentSsid = cameraProperty.getCameraSsid();
                final String password_s91 = cameraProperty.getCameraPassword();
                wifisetting_layout.setVisibility(View.VISIBLE);
                right_listContent.setVisibility(View.GONE);
                // A new listener replaces the old one on each open, so it compares against the
                // values read on this open.
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ssid = et_ssid.getText().toString();
                        String password = et_password.getText().toString();
                        String password_again = confirm_password.getText().toString();
                        // Checks stop at the first failure: SSID over 20 characters, then password
                        // length outside 8 to 10, then a mismatch. A matching 9-character password
                        // with a 12-character SSID passes all three.
                        if(ssid.length() > 20){
                            Toast.makeText(AeeCameraSettingActivity.this, R.string.camera_name_limit, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(password.length() > 10 || password.length() < 8){
                            Toast.makeText(AeeCameraSettingActivity.this, R.string.password_limit, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!password.equals(password_again)){
                            Toast.makeText(AeeCameraSettingActivity.this, R.string.passwordnotsame, Toast.LENGTH_SHORT).show();
                        }else{
                            wifisetting_layout.setVisibility(View.GONE);
                            selectedItem_list.get(0).setBackgroundColor(Color.TRANSPARENT);
                            selectedItem_list.clear();
                            // An empty SSID passes the length check but is not sent, leaving the
                            // name as it is; an unchanged SSID is not resent either.
                            if(!currentSsid.equals(ssid)&&!TextUtils.isEmpty(ssid)){
                                cameraProperty.setCameraSsid(ssid);
                            }
                            // The password is sent only when it differs from the one read on
                            // opening.
                            if(!password_s91.equals(password_again)&&!TextUtils.isEmpty(password_again)){
                                cameraProperty.setCameraPassword(password_again);
                            }
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wifisetting_layout.setVisibility(View.GONE);
                        selectedItem_list.get(0).setBackgroundColor(Color.TRANSPARENT);
                        selectedItem_list.clear();
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Hands the mode back as the result code, with an empty intent.
        setResult(whichMode,intent);
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getRawX();
                float upY = event.getRawY();
                boolean isDrag = false;
                // Movement over 5 pixels on either axis counts as a drag. Down at (100,200) and up
                // at (103,204) is a tap, so the screen closes with whichMode; up at (107,200) is a
                // drag and it stays open. Every event is consumed.
                if(Math.abs(upX-downX)>5)
                    isDrag = true;
                else if(Math.abs(upY-downY)>5)
                    isDrag = true;

                if(!isDrag){
                    Intent intent = new Intent();
                    setResult(whichMode,intent);
                    finish();
                }
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Draws params as plain text rows; getItem and getItemId carry no data, and text is only read
     * by position.
     */
    private class SettingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads params on every call, so swapping the array and notifying is enough to
            // refresh.
            return params.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows through a ViewHolder tag, so inflate and view lookup happen
            // only for new rows.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(AeeCameraSettingActivity.this, R.layout.rightlist_item_content, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.drone_item_leftlist);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_content.setText(params[position]);
            return convertView;
        }

        private class ViewHolder{
            TextView tv_content;
        }

    }

    /**
     * Built as a field before onCreate on the main thread, and shared with AeeSettingView and the
     * format thread in the warning popup.
     */
    private Handler settingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The three format message codes each show one toast; any other code is ignored.
            switch (msg.what) {
                case AeeApplication.MESSAGE_FORMAT_SUCCESS:
                    Toast.makeText(AeeCameraSettingActivity.this,R.string.formatsuccess,Toast.LENGTH_SHORT).show();
                    break;
                case AeeApplication.MESSAGE_FORMAT_FAILED:
                    Toast.makeText(AeeCameraSettingActivity.this,R.string.formatfail,Toast.LENGTH_SHORT).show();
                    break;
                case AeeApplication.MESSAGE_FORMAT_SD_START:
                    Toast.makeText(AeeCameraSettingActivity.this,getResources().getString(R.string.startformat),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
