/*
 * Shows a list of songs in a RecyclerView with a banner ad slot placed among the songs, and maps
 * each adapter position back to a song index by subtracting the ad slots before it. Song rows show
 * the name and a heart that reflects a favorites list read from the local store; tapping the heart
 * toggles the song in that store and reloads the list. Each row action first asks for an
 * interstitial ad. It then opens the item through the callback, shares a text link, or copies the
 * song's raw audio to external storage and registers it as ringtone, alarm or notification.
 */
package com.ixrotia.muslim;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CanzonesRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than VIEW_ADS gets a song row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_ADS = 2;
    /**
     * Song list in display order without ads; realPosition indexes into it.
     */
    private List<Canzone> myCanzones;
    /**
     * Favorites loaded from the store's "favorite" table. Binding compares ids against it, and the
     * heart click reloads it before and after each change.
     */
    private List<Canzone> myFavorite;
    private Context mContext;
    private AdapterCallback myCallback;
    private AssistenteBaseDati assistenteBaseDati;
    /**
     * Set during a heart click when the song was found and deleted, so the add step is skipped.
     */
    private boolean removed = false;
    /**
     * Used only to show interstitial ads from the row click handlers.
     */
    private Activity myActivity;

    //Pubblicita
    private final int AD_DELTA = 6;

    /**
     * Favorites are loaded once here so the first binds can mark hearts without querying the store
     * for each row. Stable ids are enabled, and getItemId supplies the adapter position as the id.
     */
    CanzonesRVAdapter(Context context, List<Canzone> canzones, AdapterCallback adapterCallback, Activity activity) {
        myCanzones = canzones;
        mContext = context;
        myCallback = adapterCallback;
        myActivity = activity;
        assistenteBaseDati = new AssistenteBaseDati(mContext);
        myFavorite = assistenteBaseDati.getAllCanzones("favorite");
        setHasStableIds(true);
    }

    /**
     * With AD_DELTA at 6, every position that is a positive multiple of 6 is an ad. Positions 0 to
     * 5 are songs, 6 is an ad, 7 to 11 are songs, 12 is an ad, and so on. Position 0 is excluded,
     * so the list never opens with an ad.
     */
    @Override
    public int getItemViewType(int position) {
        if (position > 0 && position % AD_DELTA == 0) {
            //is an ad view
            return VIEW_ADS;
        }
        //is a normal item
        return VIEW_ITEM;
    }

    /**
     * Converts the adapter position of a song row to its index in myCanzones by removing one for
     * each ad slot at or before it. Example: position 7 gives 7 - 7/6 = 6, and position 13 gives
     * 13 - 2 = 11. Ad positions also produce a number, but they are never used to look up a song.
     */
    private int realPosition(int position) {
        return position - (position / AD_DELTA);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // The banner is built with mContext cast to Activity, so the adapter must be created with
        // an Activity context or the cast throws here.
        if (viewType == VIEW_ADS) {
            Banner banner = new Banner((Activity) mContext);
            viewHolder = new AdViewHolder(banner);
        }else {
            // Inflated without attaching to the parent, because the RecyclerView adds the row
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.canzone_elemento, parent, false);
            viewHolder = new CanzoneViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            // Ad rows hold only the Banner as their item view. The listener shows the banner once
            // an ad arrives and hides it on failure, and clicks do nothing. Returning here keeps
            // the song binding below from casting an ad holder.
            final Banner banner = (Banner) ((AdViewHolder) holder).itemView;
            banner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    banner.showBanner();
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    banner.hideBanner();
                }

                @Override
                public void onClick(View view) {

                }
            });
            return;
        }

        // Only song holders reach this point, so the cast matches the holder made for VIEW_ITEM.
        final CanzoneViewHolder viewHolder = (CanzoneViewHolder) holder;
        viewHolder.Name.setText(myCanzones.get(realPosition(position)).getName());
        // A recycled row may show another song's heart: start empty, fill it on a match.
        viewHolder.Favorite.setImageResource(R.drawable.ic_add_to_favorite);
        // Linear scan by id over all favorites. The loop does not stop at the first match, and any
        // match leaves the filled heart.
        for (int i = 0; i < myFavorite.size(); i++) {
            if (myFavorite.get(i).getID() == myCanzones.get(realPosition(position)).getID()) {
                viewHolder.Favorite.setImageResource(R.drawable.ic_added_in_favorite);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Ads are counted only when there are more than AD_DELTA songs. Adding size/6 accounts for
        // the slots those ads take, and dividing by 6 gives how many ad positions fit. Example: 39
        // songs gives (39 + 6) / 6 = 7 ads and 46 items. The ads sit at 6 through 42, and the last
        // position 45 maps to song 45 - 7 = 38. With 6 or fewer songs, no ads appear.
        int adCount = (myCanzones.size() > 0 && myCanzones.size() > AD_DELTA) ? (myCanzones.size() + (myCanzones.size() / AD_DELTA)) / AD_DELTA : 0;

        return myCanzones.size() + adCount;
    }

    /**
     * Holds one song row's views and wires its click listeners once, when the holder is created.
     * Each handler reads getAdapterPosition at click time and passes it through realPosition, so a
     * recycled holder acts on the song it currently shows.
     */
    class CanzoneViewHolder extends RecyclerView.ViewHolder {
        //TextView
        TextView Name;

        // LinearLayout
        LinearLayout linearLayout;

        //ImageView
        ImageView Share;
        ImageView Favorite;
        ImageView More;

        CanzoneViewHolder(View view) {
            super(view);

            // TextView
            Name = view.findViewById(R.id.rv_name);

            // LinearLayout
            linearLayout = view.findViewById(R.id.rv_linearlayout);

            //ImageView
            Share = view.findViewById(R.id.share_canzone);
            Favorite = view.findViewById(R.id.add_to_favorite);
            More = view.findViewById(R.id.more);

            // Tapping the row body shows an interstitial, then reports the song's list index, not
            // its adapter position, to the callback.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnnunciUtilita.getInstance().showInterAd(myActivity);
                    myCallback.onItemClicked(realPosition(getAdapterPosition()));
                }
            });
            Favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnnunciUtilita.getInstance().showInterAd(myActivity);

                    // Favorites are read again from the store before the check, so the toggle
                    // works on current data rather than on the list cached at bind time.
                    myFavorite = assistenteBaseDati.getAllCanzones("favorite");
                    // Finding the song deletes it from the favorites table, shows the empty heart
                    // and sets removed; every matching entry runs this delete.
                    for (int i = 0; i < myFavorite.size(); i++) {
                        if (myFavorite.get(i).getID() == myCanzones.get(realPosition(getAdapterPosition())).getID()) {
                            assistenteBaseDati.deleteCanzone(myCanzones.get(realPosition(getAdapterPosition())), "favorite");
                            assistenteBaseDati.close();
                            Favorite.setImageResource(R.drawable.ic_add_to_favorite);
                            Toast.makeText(mContext, mContext.getString(R.string.removed_from_favorite), Toast.LENGTH_SHORT).show();
                            removed = true;
                        }
                    }
                    // When no match was found, the song is added to the favorites table and the
                    // heart is filled.
                    if (!removed) {
                        assistenteBaseDati.addCanzone(myCanzones.get(realPosition(getAdapterPosition())), "favorite");
                        assistenteBaseDati.close();
                        Favorite.setImageResource(R.drawable.ic_added_in_favorite);
                        Toast.makeText(mContext, mContext.getString(R.string.added_to_favorite), Toast.LENGTH_SHORT).show();
                    }
                    // Binding reads this list, so it is reloaded after the change.
                    myFavorite = assistenteBaseDati.getAllCanzones("favorite");
                    // removed is a field shared by all rows, so it must be reset here or the next
                    // heart click on any row would skip the add.
                    removed = false;
                }

            });
            More.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnnunciUtilita.getInstance().showInterAd(myActivity);

                    // The order of these choices fixes the indices used below: 0 is ringtone, 1 is
                    // alarm and 2 is notification.
                    CharSequence[] items = {mContext.getString(R.string.ringtone),mContext.getString(R.string.alarm), mContext.getString(R.string.notification)};

                    // Indices of the checked choices, stored as strings in the order they were
                    // checked.
                    final ArrayList<String> selectedItems = new ArrayList<>();

                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle(R.string.set_canzone_as)
                            .setMultiChoiceItems(items, null,
                                    new DialogInterface.OnMultiChoiceClickListener() {


                                        @Override
                                        public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                                            if (isChecked) {

                                                // Unchecking removes the stored index string by
                                                // value; contains guards against removing one that
                                                // was never added.
                                                selectedItems.add(indexSelected + "");
                                            } else if (selectedItems.contains(indexSelected + "")) {

                                                selectedItems.remove(indexSelected + "");
                                            }
                                        }
                                    })
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Pressing confirm with no choice checked does nothing.
                                    if (selectedItems.size() > 0) {
                                        // The raw resource is copied to shared storage once under
                                        // the song name plus .mp3. Later calls reuse that file; a
                                        // failed copy sets nothing.
                                        File ringtoneFile = copyFileToExternalStorage(myCanzones.get(realPosition(getAdapterPosition())).getCanzoneUrl(), myCanzones.get(realPosition(getAdapterPosition())).getName() + ".mp3");
                                        if (ringtoneFile == null) {
                                            return;
                                        }

                                        // Choices are processed in the order they were checked.
                                        // Each branch below builds a media row with the song name
                                        // as title, the app name as artist, and only its own type
                                        // flag set to true.
                                        for (int i = 0; i < selectedItems.size(); i++) {
                                            if (Integer.parseInt(selectedItems.get(i)) == 0) {
                                                ContentValues values = new ContentValues();
                                                // DATA points the row at the copied file, and SIZE
                                                // is that file's length in bytes.
                                                values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                                values.put(MediaStore.MediaColumns.TITLE, myCanzones.get(realPosition(getAdapterPosition())).getName());
                                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                                                values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
                                                values.put(MediaStore.Audio.AudioColumns.ARTIST, mContext.getString(R.string.app_name));
                                                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                                                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
                                                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
                                                values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
                                                // Any existing media row for this file path is
                                                // deleted before the insert, so the new row carries
                                                // only this choice's flags. All three choices use
                                                // the same file, so a later choice replaces the row
                                                // inserted by an earlier one.
                                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                                mContext.getContentResolver().delete(uri,
                                                        MediaStore.MediaColumns.DATA + "=?",
                                                        new String[]{ringtoneFile.getAbsolutePath()});


                                                // insert returns the Uri of the new row, and that
                                                // Uri becomes the default ringtone below.
                                                Uri newUri = mContext.getContentResolver().insert(uri, values);
                                                // A failure to set the default is swallowed, and
                                                // the success toast is shown only when it worked.
                                                try {

                                                    RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri);
                                                    Toast.makeText(mContext, mContext.getString(R.string.ringtone_set_success), Toast.LENGTH_SHORT).show();
                                                } catch (Throwable t) {
                                                }
                                            }
                                            // Alarm branch: the same steps as above, with IS_ALARM
                                            // set and the default alarm sound replaced.
                                            if (Integer.parseInt(selectedItems.get(i)) == 1) {

                                                ContentValues values = new ContentValues();
                                                values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                                values.put(MediaStore.MediaColumns.TITLE, myCanzones.get(realPosition(getAdapterPosition())).getName());
                                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                                                values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
                                                values.put(MediaStore.Audio.AudioColumns.ARTIST, mContext.getString(R.string.app_name));
                                                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
                                                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
                                                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
                                                values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
                                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                                mContext.getContentResolver().delete(uri,
                                                        MediaStore.MediaColumns.DATA + "=?",
                                                        new String[]{ringtoneFile.getAbsolutePath()});

                                                Uri newUri = mContext.getContentResolver().insert(uri, values);
                                                try {
                                                    RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALARM, newUri);
                                                    Toast.makeText(mContext, R.string.alarm_set_success, Toast.LENGTH_SHORT).show();
                                                } catch (Throwable t) {
                                                }
                                            }

                                            // Notification branch: the same steps, with
                                            // IS_NOTIFICATION set and the default notification
                                            // sound replaced.
                                            if (Integer.parseInt(selectedItems.get(i)) == 2) {

                                                ContentValues values = new ContentValues();
                                                values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                                values.put(MediaStore.MediaColumns.TITLE, myCanzones.get(realPosition(getAdapterPosition())).getName());
                                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                                                values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
                                                values.put(MediaStore.Audio.AudioColumns.ARTIST, mContext.getString(R.string.app_name));
                                                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
                                                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
                                                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
                                                values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
                                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                                mContext.getContentResolver().delete(uri,
                                                        MediaStore.MediaColumns.DATA + "=?",
                                                        new String[]{ringtoneFile.getAbsolutePath()});

                                                Uri newUri = mContext.getContentResolver().insert(uri, values);
                                                try {
                                                    RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_NOTIFICATION, newUri);
                                                    Toast.makeText(mContext, R.string.notification_set_success, Toast.LENGTH_SHORT).show();
                                                } catch (Throwable t) {
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                // Cancel only closes the dialog, and the checked choices are
                                // dropped along with this click's list.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })

                            .create();
                    dialog.show();
                }
            });
            Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnnunciUtilita.getInstance().showInterAd(myActivity);
                    // Shares plain text naming the song, with a store link built from this app's
                    // package name. The user picks the target app through a chooser.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Listen to this amazing song: '" + myCanzones.get(realPosition(getAdapterPosition())).getName() + "' and more!" + "\nFrom the app: '" + mContext.getString(R.string.app_name) + "' on Google Play!\nhttps://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    mContext.startActivity(Intent.createChooser(shareIntent, "Share via..."));
                }
            });

        }
    }

    /**
     * Wraps the Banner built in onCreateViewHolder. It adds no fields, and binding reads the
     * banner back from itemView.
     */
    class AdViewHolder extends RecyclerView.ViewHolder{

        AdViewHolder(@NonNull View itemView) {
            super(itemView);

        }

    }
    /**
     * Implemented by the list owner to receive the index of a tapped song in the list passed to
     * the constructor.
     */
    public interface AdapterCallback {
        void onItemClicked(int position);
    }

    /**
     * Copies a raw resource into the Ringtones folder of external storage and returns the target
     * File. When the copy throws, it deletes any partial file and returns null.
     */
    private File copyFileToExternalStorage(int resourceId, String resourceName) {
        // The target folder is Ringtones under the external storage root; it is created, with any
        // missing parents, on first use.
        File ringtonesFolder = new File(Environment.getExternalStorageDirectory() + "/Ringtones/");
        if (!ringtonesFolder.exists()) {
            ringtonesFolder.mkdirs();
        }
        // The file name comes straight from the song name plus .mp3, so two songs with the same
        // name share one file.
        File ringtoneFile = new File(ringtonesFolder, resourceName);
        if (ringtoneFile.exists()) {
            return ringtoneFile;
        }
        try {
            FileOutputStream output = new FileOutputStream(ringtoneFile.getAbsolutePath());
            InputStream input = mContext.getResources().openRawResource(resourceId);
            // Copies in 1 KB chunks until read returns a count of zero or less; read returns -1 at
            // the end of the resource.
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    int size = input.read(buffer);
                    if (size <= 0) {
                        break;
                    }
                    output.write(buffer, 0, size);
                }
            }
            finally {
                // Both streams are closed whether the copy finished or threw. An IOException from
                // the copy or from a close goes to the catch below.
                input.close();
                output.close();
            }
        }
        catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            // The partial file is removed so that the exists check above does not later return a
            // truncated copy.
            ringtoneFile.delete();
            return null;
        } catch (IOException ioException) {
            ioException.printStackTrace();
            ringtoneFile.delete();
            return null;
        }
        return ringtoneFile;
    }

    /**
     * Returns the adapter position, ad slots included, as the stable id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
