/*
 * Config holds the SDK's shared settings: fixed values for socket and connection timeouts,
 * animation and placement codes, a prompt text and an encoded close-button image, plus public
 * static fields that any code can reassign at runtime. Because the mutable fields are static, a
 * change made by one caller is seen by every other caller in the process. For example, Log.setLog
 * writes LOG, and Log's info, debug and error methods check LOG before each write, so turning it
 * off silences all three. getCloseButtonImage turns the stored image text into a Bitmap each time
 * it is called, and it keeps no result between calls.
 */
package com.norvenex.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * The Class Config.
 *
 * This class provides all the constants needed for the SDK
 */
public class Config
{

    /** The Constant PACK_NAME. */
    public static final String PACK_NAME = "http://schemas.android.com/apk/lib/com.norvenex.sdk";

    /** The Constant SDK_VERSION. */
    public static final String SDK_VERSION = "7.1.0";

    /** The Constant TIMEOUT_SOCKET. */
    public static final int TIMEOUT_SOCKET = 5000;

    /** The Constant TIMEOUT_CONNECTION. */
    public static final int TIMEOUT_CONNECTION = 1000;

    /** The Constant JAVASCRIPT_METHOD_PREFIX. */
    public static final String JAVASCRIPT_METHOD_PREFIX = "SFYView";

    /** The ads url. */
    public static String ADS_URL = "http://ad.adserver.example/app_device/";

    /**
     * ADS is a separate field from ADS_URL, although the URL's last path segment has the same
     * text. Reassigning one does not update the other, so code that changes the endpoint must keep
     * the two consistent itself.
     */
    public static String ADS = "app_device";

    /** The logs. */
    public static boolean LOG = true;

    /** The update interval. */
    public static int UPDATE_INTERVAL = 5000;

    /** The Constant ANIMATION_NONE. */
    public static final int ANIMATION_NONE = 0;// 0b000;

    /** The Constant ANIMATION_FADE. */
    public static final int ANIMATION_FADE = 1;// 0b001;

    /** The Constant ANIMATION_TOP. */
    public static final int ANIMATION_TOP = 2;// 0b010;

    /** The Constant ANIMATION_LEFT. */
    public static final int ANIMATION_LEFT = 3;// 0b011;

    /** The Constant ANIMATION_RIGHT. */
    public static final int ANIMATION_RIGHT = 4;// 0b100;

    /** The Constant ANIMATION_BOTTOM. */
    public static final int ANIMATION_BOTTOM = 5;// 0b101;

    /** The Constant CLOSE_BUTTON. */
    public static final String CLOSE_BUTTON = "iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAQAAADa613fAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAACGNJREFUeNrtWntQVNcZX2GXRVhEREQDiizB5yjKmNjEMREJBmpT4+ikpbWxkzaliTO1ZZwMHTSdNGmdjG0mGZt20jyaNm2cpOx9LrCFXdDyUIkCAj6CgLzlKe7j7t7du3tPz7nXjXHKBRF2ITPnd/7au/ee+/3ud77nOSoVBgYGBgYGBgYGBgYGBgYGBgbG9LAuaXPO+sJln8aci2qL6A0diOjTtUefX3Yq9dWMb2/VfyMoPLJyaW7iJ3FXQ4FKYSxqTf7X6gOb5jKdVWsST+o6NL6vix0iqr0aQe0LEb9+NRREdurfW7F+DpL41kPpR7TDfkFj+BTbrt5ft/ztnOlMTUWdudZiOvPx2cLmnJ4U2yLef1fY8IZjaYlzisa2vbHNfvHSh483VlX0lHhIYACESHkpgfZSIgUIYPCRPSU1lhP1W4e+WmhXtx6YIyS2hKX9Lswpi5V6+89f9LOQACnQDtb6f8PBCjQkRAwyf61bd0t+RuPR/3Ft2KzT2Lc0kZEFWur4S90wCwgPbZeEto070D921kMDcox5//xym/zsQ6bvJc8qjdfiEqpkUTL76suAwcXY2PsdTqi5y6XZPfLzy+oKEmaNxpGEleWSGN78y2PwG1uNVtY2hWE1iqSNOtqsEdAsCWd/MTta+WnYKlpysN4TF0CRh54aCf9Cg4vs3+/Wqb1opuTy3bNhK48fl2m8WQ8IJ/MgNGQqHAOId+u0HjTbxpMFmiDTePk5lfQV8y8DA/fANGQqDgYUFUrue57v4ItBpXFYv6wNvXhXr516sEV1LxU37aL2dKEZl/T8KJiW8uTrknnaWkyAtLHTH1bWR7UXp95Gsz76p6DRyNuig69Ui/84B4iZoIHGbRaQn9UgIlpXfmaQiKSfkgxzxEVxrJWdKSocy5PbbqKZ15YGhcah1box6K18n9YAYuZooAEI9kw4jCnRwy9sDAKR7Dw1TNQfHbQyynHcwboY+zjX7fC6Q5EIT3Pkrl7ou8RnfxlwGkc1641I/ScvKNsHx3B0d4mHuje6WFknI1C9xRyt/AGA4aPzofAzrTX/ZEGg48eGBf0wyeOaypT8FbKbvC9juVeaPYTrKypWqAsf8XrDEntu+yikOr7vAmRLWbxLBcJtz6cHmMh3DyJ9PDIyCpOL8YkI1BdmKViK+Zc9BE/7tSESR5tUUvVYUelTiD2QOLNFKs+yXwq0x3obveaHHSKhtNad9BjzjBTcVOKvWnwGNxSap4HhN40yjYy+QZj5KsUTYDh0VfJcnwSYiL4MGeNbF4FB2WMJ1BDz9J30PL8FacVn8Gsjs6+P9dLKgREQfz8rRfgLASaysBWuYKH4vxO5XiukMsBkdctaOdLMGV5rkGls7+9mvdRET3rpsxaUC89vDzCRyFHo590XzSJlnSTlGKFzuuX8eHt/mFRxZEFtiOTEsYdnWk0Loblr+wNMRA1fEuu6bhImTRUBNcjkdKnvNIdCfTv7etjJMzMn029cAQvgkOFABxK3CsRxHSWT57woexqm1ozKRFbe7jDeTybgZAeMepQ8jgaYRwjsSi12tpVOToRnRMPv66PdMhGdu6BJIHlmco3cNCZZoUMZCTCR+fAlMe6mMu8kNuJCxVKTSuovLnT6PZiX4CcpwlzMjZLFHGwSDQSYSBSMEBGCpRKQE/keGP4MrzbKNLJ6z5V8p1OmcrjFPSEV6O/o+nItdA3hnQEmklSNMt8Pzk8UR6QofskfN3qMwDDIPH3HGSOtuCaKIyRRjT7A4qYAE9n4IRLo0DVgsCtmvgL52wZZG0/09SNPZYRmT2fLVMCRZp5yTBDZjzWhux6mA0xk52FJwAEHzSvmWg3lIR45GelGnStJQBGGSH+0r6pQsjCO4cnMPnTPtqMBJpK7LRyae4q9zeQjlaqK3uLNgyqwA2rjrsBo9Q8x2dDCVt1qL+UZxcrdtNwBF69wYEeg+ycL9LUwvHk/r1GuR9x0W2lRTX/xvTkuEnOYJWqumNy0cqZlrJoPTT2x8ZX4gJdWu48h1e/t8pIco9zeEceNGU4GkG5auWr3ET+W2kyZx4NQ6v78sXAYFyLd1RbfhOnf1K6jIVIXy1AMibQ/tyMIRN5UJ0ttm2e6Zq4ZJNfzInHwOpo5sb4gPCh9lJf2o7paK9RYAGmdsb6WSNWZUSicB76fF6S+1ilN2ueSE745wky/YSovOJ52UKiDAiOI+T1t0HqNP3hMJ7U3D19BLewZaM4xMBBekvuMLz8e1Db23jfklOOftaDINs1+o50FRZ9Vh0jd/afeCfK2QuGClGKptnaYK6fbyAZUtSVJ2k1MqSyIVwUbOYmLvpQ3QU9bQJGDebAdKwfURm35cru0Vd1ZuHxWNt+ez4jol7cXDLAZAds+xqnSgFWLofS0fgzNEjGWu3vWtkNf3BoltdM0QmGznRSpqRHxUjz5RoNWakzoRnJ3zuoGdVaO7oac0+7uuVAOCC/lYO7HvL2wZXepbE+nnO7r+p7ap5ptJKckWmQqke6DbY1l6GSDQKF9xXuPDci/OQaefSAB0fyfn7Wito/kMKr2r1XNBWxftOadcE4WKtZ56FqV5Waxl5APcrgYDm4kcNAaJAIGLzlgrLXkX1niuHOAg1/xYU68au5gdUaS0X9QJppPu7Wv6w/15spW0xBrgzHbRg+xbaUVp9+u39+5+VaMy39ngjljl2quISd89QvRjRr+7qmsCCHWlWxNG9kylDait8Y5I4W7/2ncUVdT856IUM1NZM1P3bP0/ZhrGsXzc3ATFcRcj/v44b1PRqnmOjbp1z276US8WdehHQ3j1O55gtqt4bSjkTfiTm94K3lfeqoKAwMDAwMDAwMDAwMDAwMDAwMDQ8L/AHrj6GyRE2L4AAAAAElFTkSuQmCC";

    /** The Constant STORE_PICTURE. */
    public static final String STORE_PICTURE = "You're about to download a picture. Do you wish to continue?";

    /**
     * Gets the closeButton.
     *
     * @return the closeButton
     */
    public static Bitmap getCloseButtonImage()
    {
        // The constant is decoded again on every call, with no caching, so each call allocates a
        // fresh byte array. Base64.DEFAULT accepts the standard alphabet and ignores line breaks,
        // which the single-line constant does not need.
        byte[] decodedString = Base64.decode(CLOSE_BUTTON, Base64.DEFAULT);
        // The whole array is decoded, from offset 0 through decodedString.length, so every byte
        // produced by the Base64 step reaches the image decoder. BitmapFactory returns null rather
        // than throwing when the bytes do not form a supported image.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        // Each call returns a new Bitmap that the caller owns. Callers that show the button
        // repeatedly create a new Bitmap each time unless they keep the first one. The result can
        // be null if image decoding fails, so callers should check for null before drawing it.
        return decodedByte;
    }

    /** The Constant PLACEMENT_INLINE. */
    public static final int PLACEMENT_INLINE = 0;

    /** The Constant PLACEMENT_INTERSTITIAL. */
    public static final int PLACEMENT_INTERSTITIAL = 1;
}
