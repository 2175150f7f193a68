package com.garvenor.bean;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.icatchtek.reliant.customer.type.ICatchFile;

/**
 * One row of the download list: the camera file, its progress in percent, its download state and
 * the row's views.
 */
public class S91DownloadBean {
    public ICatchFile file;
    public long fileSize;
    public long progress;
    public int downloadState;
    public ProgressBar progressBar;
    public TextView tv_progress;
    public TextView tv_downloadState;

    public S91DownloadBean(ICatchFile file, long fileSize, long progress, int downloadState) {
        this.file = file;
        this.fileSize = fileSize;
        this.progress = progress;
        this.downloadState = downloadState;
    }
}
