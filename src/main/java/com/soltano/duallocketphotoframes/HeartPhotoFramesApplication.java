/*
 * Application subclass that stores itself in a static field on creation, installs a StrictMode VM
 * policy built with no options and sets up the shared ImageLoader once for the process.
 */
package com.soltano.duallocketphotoframes;

import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class HeartPhotoFramesApplication extends MultiDexApplication
{
    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    public static HeartPhotoFramesApplication singleton;

    public static HeartPhotoFramesApplication getInstance()
    {
        return singleton;
    }

    public void onCreate()
    {
        super.onCreate();
        this.singleton = this;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try
        {
            // Disk cache is capped at 104857600 bytes (100 MiB) and 100 files, with cached images
            // sized up to 480x800 and no extra processor.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(4).diskCacheExtraOptions(480, 800, null).diskCacheSize(104857600).diskCacheFileCount(100).build();
            ImageLoader.getInstance().init(config);
        }
        catch (Exception e)
        {
            // An init failure is only printed, and app startup continues.
            e.printStackTrace();
        }
    }
}
