/*
 * Holds one shop's text details and an optional image, and can fetch that image off the main
 * thread. loadImage keeps the adapter, then starts ImageLoadTask with profilePicture when it is
 * non-empty. The task downloads and scales the picture in the background through getBitmapFromURL,
 * then, on the UI thread, stores it in shopImage and asks the adapter to redraw. getImage and
 * getShopImage read the same field, and setImage and setShopImage write it.
 */
package com.telvano.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class shop {
    private String id;
    private String policy;
    private String vendorId;
    private String shopName;
    private String address;
    private String profilePicture;
    private String imgUrl;
    private String mainCategory;
    private String mobileNumber;
    private String minOrder;
    private String pinCode;
    private String categoryNames;
    private String profileType;
    private Bitmap shopImage;
    private CustomShopDetailsAdapter listAdapter;

    /**
     * Decodes the stream at the URL and scales the result to a fixed 500 by 500 pixels whatever
     * its aspect ratio, so a 1000x400 source comes back stretched to 500x500. Any IOException,
     * including a malformed URL, is logged and yields null.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            java.net.URL url = new java.net.URL(src);
            InputStream input = url.openStream();
            Bitmap myBitmap = android.graphics.BitmapFactory.decodeStream(input);
            input.close();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, 500, 500, true);
            // createScaledBitmap can return its input unchanged when the size already matches, so
            // the source is recycled only when a separate copy was made, never the bitmap being
            // returned.
            if (myBitmap != scaledBitmap) {
                myBitmap.recycle();
            }
            return scaledBitmap;
        } catch (IOException exp) {
            exp.printStackTrace();
            return null;
        }
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMinOrder() {
        return minOrder;
    }

    public void setMinOrder(String minOrder) {
        this.minOrder = minOrder;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getCategoryNames() {
        return categoryNames;
    }

    public void setCategoryNames(String categoryNames) {
        this.categoryNames = categoryNames;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public Bitmap getImage() { return shopImage; }

    public String getImgUrl() {
        return imgUrl;
    }

    public CustomShopDetailsAdapter getListAdapter() {
        return listAdapter;
    }

    public String getPolicy() { return policy; }

    public String getProfilePicture() {
        return profilePicture;
    }

    /**
     * Draws a rounded rectangle whose corner radii are half the width and height, which makes an
     * ellipse, or a circle for square input: a 500x500 bitmap gives radius 250. The source is then
     * painted only inside that shape, leaving the corners transparent.
     */
    private Bitmap getRoundedCroppedBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paintColor = new Paint();
        paintColor.setFlags(Paint.ANTI_ALIAS_FLAG);

        RectF rectF = new RectF(new Rect(0, 0, width, height));

        canvas.drawRoundRect(rectF, width/2, height/2, paintColor);

        Paint paintImage = new Paint();
        // SRC_ATOP keeps the destination's alpha, so image pixels appear only where the oval was
        // already drawn.
        paintImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0, 0, paintImage);

        return output;
    }

    public Bitmap getShopImage() {
        return shopImage;
    }

    public String getShopName() {
        return shopName;
    }

    public String getVendorId() {
        return vendorId;
    }

    /**
     * Takes the image URL as its first argument and hands the decoded bitmap, or null, to
     * onPostExecute.
     */
    private class ImageLoadTask extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            Log.i("ImageLoadTask","Loading image...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmapReturn;
            // Catching every Exception here also turns runtime errors from the download or decode
            // into a null result, not a crash of the background thread.
            try {
                Log.i("ImageLoadTask","Attempting to load image URL: " + args[0]);
                bitmapReturn = getBitmapFromURL(args[0]);
            } catch (Exception e) {
                bitmapReturn = null;
                e.printStackTrace();
            }
            return bitmapReturn;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // This runs on the UI thread, so setting the field and notifying the adapter here is
            // safe for the list; on null the earlier image is kept.
            if (result != null) {
                Log.i("ImageLoadTask","Successfully loaded " + imgUrl + " image");
                shopImage = result;
                // The adapter can be null when loadImage was given null, in which case the image
                // is stored without a refresh.
                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
            } else {
                Log.e("ImageLoadTask","Failed to load " + imgUrl + " image");
            }
        }
    }

    public void loadImage(CustomShopDetailsAdapter listAdapter) {
        // The adapter is stored before the check, so it is kept even when no download starts.
        this.listAdapter = listAdapter;
        // A null or empty profilePicture starts no task; otherwise each call starts a new task,
        // even if one is already running.
        if (profilePicture != null && !profilePicture.equals("")) {
            new ImageLoadTask().execute(profilePicture);
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(Bitmap image) {
        this.shopImage = image;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setListAdapter(CustomShopDetailsAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setShopImage(Bitmap shopImage) {
        this.shopImage = shopImage;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    @Override
    public String toString() {
        // Shows the name and address on two lines; a null field prints as "null".
        return shopName + "\n" + address;
    }
}
