/*
 * Turns an image source into a Bitmap: a file path or http(s) URL, an asset path, or Base64 text.
 * getBitmapByUrl only picks the network or file loader by the string's prefix. The loaders give
 * back null, without throwing, when the data can't be decoded, and most of them also return null
 * when reading fails.
 */
package com.ba.keepalive;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BitmapUtil {

    public static Bitmap getBitmapByUrl(final String url){
        if(url.startsWith("http://") || url.startsWith("https://")){
            return getBitmapByNet(url);
        } else {
            return getBitmapByFile(url);
        }
    }

    public static Bitmap getBitmapByFile(String path) {
        // decodeFile returns null when the path is missing or the data is not a decodable image.
        return BitmapFactory.decodeFile(path);
    }
    
    public static Bitmap getBitmapByNet(final String url) {
        Bitmap bitmap = null;
            try {
                URL mURL = new URL(url);
                URLConnection connection = mURL.openConnection();
                HttpURLConnection conn = (HttpURLConnection) connection;
                // getContentLength connects on its own if needed, so the later connect() call adds
                // nothing. The length is -1 when the server sends none.
                int length = conn.getContentLength();
                connection.connect();
                InputStream is = connection.getInputStream();
                // The buffer size comes from the reported Content-Length, when there is one.
                BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
                bitmap = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return bitmap;
    }

    public static Bitmap getBitmapFromAssets(Context context, String filePath) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes Base64 text with the DEFAULT flags, then decodes the resulting bytes as an image.
     * Malformed input is caught and yields null.
     */
    public static Bitmap tranBase64ToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            // decodeByteArray returns null, rather than throwing, when the bytes are not an image.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
