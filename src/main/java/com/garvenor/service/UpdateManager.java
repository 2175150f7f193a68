package com.garvenor.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.garvenor.R;
import com.garvenor.firm.Version;
import com.garvenor.firm.VersionSaxHandler;
import com.garvenor.utils.AppUtil;
import com.garvenor.widget.UpdateAppDialogView;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Checks the app's version list on the server (the format VersionSaxHandler reads; the first
 * entry is the newest) against the installed version. A newer version is offered for download
 * in a dialog; otherwise, unless silent, a toast says the app is up to date or the check failed.
 * checkUpdate uses the network, so call it off the main thread; the results show on the main
 * thread, and the context must be an Activity for the dialog.
 */
public class UpdateManager {
    private static final String VERSION_URL = "http://image.vendor.example/Downloads/test/app.xml";

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private UpdateAppDialogView mDialog;

    public UpdateManager(Context context) {
        mContext = context;
    }

    public void checkUpdate(final boolean silent) {
        final Version newest = getServerVersion();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newest != null && AppUtil.compareVersion(newest.getVersion(), AppUtil.getVersionName(mContext)) > 0) {
                    showUpdateDialog(newest.getUrl());
                } else if (!silent) {
                    Toast.makeText(mContext, newest == null ? R.string.load_fail : R.string.soft_update_no,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private Version getServerVersion() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(VERSION_URL).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // Do not resolve external entities from the downloaded document
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<Version> versions = new ArrayList<Version>();
            xr.setContentHandler(new VersionSaxHandler(versions));
            xr.parse(new InputSource(in));
            return versions.isEmpty() ? null : versions.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void showUpdateDialog(final String url) {
        mDialog = new UpdateAppDialogView(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (v.getId() == R.id.dialog_button_ok) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        }, 1, R.string.version_update, R.string.pic_video_download);
        mDialog.setOkString(R.string.dialog_left_text);
        mDialog.setCancelString(R.string.dialog_right_text);
    }
}
