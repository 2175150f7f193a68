/*
 * Plain holder of a stream's codec, frame size, bitrate and frame rate, with public fields filled
 * by the constructor.
 */
package com.lannotix.mobilecam.data.entity;

public class StreamInfo {
    public String mediaCodecType;
    public int width;
    public int height;
    public int bitrate;
    public int fps;

    public StreamInfo(String mediaCodecType, int width, int height, int bitrate, int fps) {
        this.mediaCodecType = mediaCodecType;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
    }
}
