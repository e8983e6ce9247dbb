/*
 * Shows a saved PNG and offers ways to share it. onCreate builds the image path from the external
 * storage root, the app_name string and Share.storetime, and decodes that file into the preview.
 * It then wires the buttons: home and back navigate away, and each share button wraps the same
 * path in a content or file URI and sends it with ACTION_SEND. That send goes either through a
 * chooser or to one named package. Every share handler reads the file through getPath, so the path
 * field set in onCreate decides what is sent.
 */
package com.soltano.duallocketphotoframes.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.common.Share;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity {

    public ImageView imgHome,more, saveImgview,whatsapp,instagram,facebook;
    public CardView rel;
    public Bitmap bt;
    /**
     * Absolute path of the image to show and share; set once in onCreate and read by every share
     * button through getPath.
     */
    public String path;
    public RelativeLayout routBack;
    public File filepath;
    /**
     * Every .png found under the app folder, filled in onCreate by a recursive scan.
     */
    public List<File> listFiles;
    public String getpath;

    private void findviewbyid() {
        imgHome = findViewById(R.id.imgHome);
        routBack = findViewById(R.id.routBack);
        more = findViewById(R.id.more);
        saveImgview = findViewById(R.id.saveImgview);
        whatsapp = findViewById(R.id.whatsapp);
        instagram = findViewById(R.id.instagram);
        facebook = findViewById(R.id.facebook);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Binding the views here, after setContentView, is what lets the listeners below use them;
        // called before the layout is set, each lookup would return null.
        findviewbyid();

        filepath = Environment.getExternalStorageDirectory();
        // Folder named by the app_name string directly under the external storage root, such as
        // <root>/<app name>.
        File direct = new File(filepath.getAbsolutePath() + "/" +getResources().getString(R.string.app_name));
        Log.e("Direct", "onCreate: "+direct );
        // An absent folder gives an empty list rather than an error.
        listFiles = getListFiles(direct);
        Log.e("Files", "onCreate: " + listFiles);

        String file = String.valueOf(Environment.getExternalStorageDirectory());
        String namefile = getResources().getString(R.string.app_name);
        File direct1 = new File(file + "/" + namefile);
        // The file name comes from Share.storetime, so it must match the name the image was saved
        // under; if storetime were 123 the path would end in /<app name>/Img123.png.
        File mediaFile1 = new File(direct1, "Img" + Share.storetime + ".png");
        path = mediaFile1.getAbsolutePath().toString();


        Log.e("sdsad", "onCreate: " + path);
        // decodeFile returns null when the file is missing or cannot be decoded, and the preview
        // then shows no image.
        bt = BitmapFactory.decodeFile(path);
        Log.e("PATH", "onCreate: "+bt);
        if (path != null) {
            saveImgview.setImageBitmap(bt);
        }


        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this, StartActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the current task, so StartActivity
                // becomes the only screen and Back cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
        routBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });


        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the same path the preview was decoded from.
                File file = new File(getPath());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");

                Uri fileURI;
                // On API 22 and above the file is exposed through the app's FileProvider as a
                // content URI, and the authority string must match the provider declared for this
                // app. Older versions pass a plain file URI.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                {
                    fileURI = FileProvider.getUriForFile(getApplicationContext(), "com.soltano.duallocketphotoframes.provider", file);
                }
                else
                {
                    fileURI = Uri.fromFile(file);
                }

                shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                // Lets the receiving app read the content URI without holding storage permission
                // itself.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lists the apps that accept an image ACTION_SEND.
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));

            }
        });

        rel = findViewById(R.id.frame_rel);

        whatsapp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                File file = new File(getPath());

                // getLaunchIntentForPackage gives null when the package is not installed or has no
                // launcher entry; in that case the store page for that package is opened instead
                // of sharing.
                if(getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null)
                {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // setPackage limits the send to this one app; the catch below covers the case
                    // where it has no matching activity.
                    shareIntent.setPackage("com.whatsapp");

                    Uri fileURI;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    {
                        fileURI = FileProvider.getUriForFile(getApplicationContext(), "com.soltano.duallocketphotoframes.provider", file);
                    }
                    else
                    {
                        fileURI = Uri.fromFile(file);
                    }

                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try
                    {
                        startActivity(shareIntent);
                    }
                    catch(ActivityNotFoundException ex)
                    {
                        Toast.makeText(ShareActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opens the store page for the package through the market: scheme; NEW_TASK
                    // starts it in its own task.
                    intent.setData(Uri.parse("market://details?id=" + "com.whatsapp"));
                    startActivity(intent);
                }
            }
        });

        // Unlike the two other named-app buttons, this one makes no installed check first; if
        // nothing handles the intent, the ActivityNotFoundException is caught and a toast is
        // shown.
        facebook.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                File file = new File(getPath());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.facebook.katana");
                Uri fileURI;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                {
                    fileURI = FileProvider.getUriForFile(getApplicationContext(), "com.soltano.duallocketphotoframes.provider", file);
                }
                else
                {
                    fileURI = Uri.fromFile(file);
                }

                shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try
                {
                    startActivity(shareIntent);
                }
                catch(ActivityNotFoundException ex)
                {
                    Toast.makeText(ShareActivity.this, "Facebook have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        instagram.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                File file = new File(getPath());

                // Same flow as the earlier named-app button with a different package: it shares if
                // the package is launchable, or else opens its store page.
                if(getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null)
                {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.setPackage("com.instagram.android");

                    Uri fileURI;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    {
                        fileURI = FileProvider.getUriForFile(getApplicationContext(), "com.soltano.duallocketphotoframes.provider", file);
                    }
                    else
                    {
                        fileURI = Uri.fromFile(file);
                    }

                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    try
                    {
                        startActivity(shareIntent);
                    }
                    catch(ActivityNotFoundException ex)
                    {
                        Toast.makeText(ShareActivity.this, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + "com.instagram.android"));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Walks parentDir depth first, adding each subfolder's results as it meets them, and keeps
     * regular files whose name ends in .png. The match is case-sensitive, so .PNG is skipped. For
     * example, a.png, b.jpg and sub/c.png give a.png and c.png.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] children = parentDir.listFiles();
        // listFiles() returns null when the directory does not exist yet
        if (children == null) {
            return inFiles;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                if (file.getName().endsWith(".png")){
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }

    /**
     * Single accessor the share listeners use to get the file to send.
     */
    private String getPath() {
        return path;
    }

    /**
     * The routBack button routes here as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
