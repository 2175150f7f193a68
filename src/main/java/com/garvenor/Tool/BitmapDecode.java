package com.garvenor.Tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecode {

    /**
     * Decodes length bytes of data from offset, sampled down by a power of two while the image
     * stays at least reqWidth x reqHeight. Gives null when the bytes are no image.
     */
    public Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset, int length, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, offset, length, options);
    }
}
