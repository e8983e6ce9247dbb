/*
 * Scans the device's external image store on a background task, groups the images into albums by
 * bucket display name, and shows them in a two-column grid. onCreateView binds the views through
 * initView, empties the shared albums and albumNames lists and starts loadMyPhotos. Its
 * doInBackground fills those lists through initViewAction, and onPostExecute either shows the
 * empty placeholder or refreshes the adapter. initView must run before the task, because
 * onPostExecute touches rcv_album and iv_no_photo.
 */
package com.soltano.duallocketphotoframes.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.adapter.PhoneAlbumAdapter;
import com.soltano.duallocketphotoframes.modal.PhoneAlbum;
import com.soltano.duallocketphotoframes.modal.PhonePhoto;

import java.io.File;
import java.util.Vector;

public class PhotoFragment extends Fragment {
    public static final String TAG = "PhotoFragment";
    /**
     * One entry per distinct bucket name, in the order first seen; albumNames keeps the same names
     * for the quick contains check in initViewAction.
     */
    public Vector<PhoneAlbum> albums = new Vector<>();
    public NestedScrollView nsv_album;
    public Vector<String> albumNames = new Vector<>();
    /**
     * Static, so it holds the list view from whichever instance ran initView last.
     */
    public static RecyclerView rcv_album;
    public PhoneAlbumAdapter albumAdapter;
    public LinearLayout iv_no_photo;
    public GridLayoutManager gridLayoutManager;
    public Activity mActivity;

    /**
     * Nested scrolling is turned off so that the surrounding NestedScrollView does the scrolling
     * for the grid.
     */
    private void initView(View view) {
        nsv_album = view.findViewById(R.id.nsv_album);
        rcv_album = view.findViewById(R.id.rcv_album);
        iv_no_photo = view.findViewById(R.id.iv_no_photo);
        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        rcv_album.setLayoutManager(gridLayoutManager);
        rcv_album.setNestedScrollingEnabled(false);
        albumAdapter = new PhoneAlbumAdapter(mActivity, albums);
        rcv_album.setAdapter(albumAdapter);
    }

    /**
     * Reads bucket name, file path and id for every external image, then turns each row into a
     * PhonePhoto that either joins an existing album or starts a new one. Any exception ends the
     * scan early and keeps whatever albums were built so far; the cursor is always closed in
     * finally.
     */
    private void initViewAction() {
        Cursor query = null;
        try {
            String[] projection = new String[]{
                    Media.BUCKET_DISPLAY_NAME,
                    Media.DATA,
                    Media._ID
            };
            Uri imageUri = Media.EXTERNAL_CONTENT_URI;
            query = mActivity.getContentResolver().query(imageUri, projection, null, null, null);
            // A null cursor or zero rows leaves albums empty, so onPostExecute shows the no-photo
            // placeholder.
            if (query != null && query.getCount() > 0) {
                Log.i("DeviceImageManager", " query count=" + query.getCount());
                if (query.moveToFirst()) {
                    int albumColumn = query.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                    int dataColumn = query.getColumnIndex(Media.DATA);
                    int idColumn = query.getColumnIndex(Media._ID);
                    do {
                        String album = query.getString(albumColumn);
                        String image = query.getString(dataColumn);
                        String id = query.getString(idColumn);
                        PhonePhoto photo = new PhonePhoto();
                        photo.setAlbumName(album);
                        photo.setPhotoUri(image);
                        // A null or non-integer id throws here, and the catch below then stops the
                        // whole scan.
                        photo.setId(Integer.valueOf(id));
                        // A known bucket is found by a linear search over albums by name.
                        if (albumNames.contains(album)) {
                            for (PhoneAlbum _album : albums) {
                                if (_album.getName().equals(album)) {
                                    File file = new File(image);
                                    // Files that are missing or empty report length 0 and are
                                    // skipped.
                                    if (file.length() != 0) {
                                        Log.e("initViewAction: ", "data ==> " + image);
                                        // Only read the image bounds to skip files that are not decodable
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inJustDecodeBounds = true;

                                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                        int h = options.outHeight;
                                        int w = options.outWidth;
                                        // When the decoder cannot parse the file it leaves the
                                        // dimensions at -1, so the photo is dropped.
                                        if (h > 0 && w > 0) {
                                            _album.getAlbumPhotos().add(photo);
                                        }
                                        Log.i("DeviceImageManager", "A photo was added to album => " + album);
                                    } else {
                                        Log.e("initViewAction: ", "data --> " + image + " size --> " + new File(image).length());
                                    }
                                    // Names are unique because albumNames guards album creation,
                                    // so stopping at the first match is enough.
                                    break;
                                }
                            }
                        } else {
                            // A new album's first photo is checked only for non-zero size, not
                            // decodability; its id becomes the album id and its path the cover. If
                            // the file is empty, the name is not recorded, so a later photo from
                            // the same bucket can still create the album.
                            File file = new File(image);
                            if (file.length() != 0) {
                                PhoneAlbum _album = new PhoneAlbum();
                                Log.i("DeviceImageManager", "A new album was created => " + album);
                                _album.setId(photo.getId());
                                _album.setName(album);
                                _album.setCoverUri(photo.getPhotoUri());
                                _album.getAlbumPhotos().add(photo);
                                Log.i("DeviceImageManager", "A photo was added to album => " + album);
                                albums.add(_album);
                                albumNames.add(album);
                            }
                        }
                    } while (query.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Arguments are an empty bundle; nothing is read from them.
     */
    public static PhotoFragment newInstance() {
        Bundle args = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the _ID of the first row at uri and asks the store for that image's MINI_KIND
     * thumbnail, returning the thumbnail's file path or null when no thumbnail row exists.
     * loadInBackground runs the query on the calling thread.
     */
    public String getThumbnailPath(Uri uri) {
        Log.e("getThumbnailPath: ", "uri ==> " + uri);
        String[] projection = {MediaStore.Images.Media._ID};
        CursorLoader loader = new CursorLoader(mActivity, uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int image_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        cursor.moveToFirst();
        long thumbId = cursor.getLong(image_id);
        cursor.close();
        String result = null;
        ContentResolver crThumb = mActivity.getContentResolver();
        Cursor curThumb = MediaStore.Images.Thumbnails.queryMiniThumbnail(crThumb, thumbId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        // With no thumbnail row, result stays null.
        if (curThumb != null && curThumb.getCount() > 0) {
            curThumb.moveToFirst();
            result = curThumb.getString(curThumb.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
        }
        if (curThumb != null) {
            curThumb.close();
        }
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        // Needed before initView, which builds the layout manager and adapter with this activity.
        mActivity = getActivity();
        initView(view);
        // The adapter holds the albums vector that the task fills; onPostExecute then calls
        // notifyDataSetChanged to show the new rows. A recreated view scans again from empty.
        albums.clear();
        albumNames.clear();
        // Started only after the clears, so the scan appends to empty lists.
        new loadMyPhotos().execute();
        return view;
    }

    /**
     * Inner non-static class, so it reads and writes the fragment's fields directly.
     */
    public class loadMyPhotos extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is created only for a live activity; otherwise progressDialog stays null,
            // which onPostExecute checks.
            if (mActivity != null && !mActivity.isFinishing()) {
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            initViewAction();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // For a finishing activity it returns without touching views or the dialog.
            if (mActivity != null && mActivity.isFinishing()) {
                return;
            }
            // With no albums, the grid is hidden and the placeholder shown; otherwise, for example
            // after finding three buckets, the adapter is told to redraw its three rows.
            if (albums == null || albums.size() <= 0) {
                rcv_album.setVisibility(View.GONE);
                iv_no_photo.setVisibility(View.VISIBLE);
            } else {
                // Rebuilt only if missing; initView normally has already set it.
                if (albumAdapter == null) {
                    albumAdapter = new PhoneAlbumAdapter(mActivity, albums);
                    rcv_album.setAdapter(albumAdapter);
                }
                albumAdapter.notifyDataSetChanged();
            }
            if (mActivity != null && !mActivity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
