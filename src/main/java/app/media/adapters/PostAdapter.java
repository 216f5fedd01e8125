/*
 * Renders diary entries, each an EventRecord, as rows with an emoji avatar, title, description,
 * time of day and a strip of up to four media thumbnails. The constructor stores the entries,
 * typeface and text color, computes screen sizes from the Display and sets up the shared
 * ImageLoader. PostViewHolder applies the typeface and colors once per view. onBindViewHolder
 * first hides every media view, then shows as many slots as the entry has items, and marks a fifth
 * slot when there are more than four. Taps report the adapter position to PostClickListener.
 */
package app.media.adapters;

import selvonor.secretdiarywithlock.mooddiary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import app.diary.DiaryUtils;

import datepicker.EventRecord;

import app.diary.ui.LayoutSizer;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Kept by reference; the row count, text and media all come from this list at bind time.
     */
    public ArrayList<EventRecord> posts;
    public Typeface typeface;
    public int textColor;

    public PostClickListener clickListener;

    /**
     * Row position that getItemViewType treats as the header; with the default of 1, the second
     * row gets type 1.
     */
    public int headerPosition = 1;
    public DisplayImageOptions displayOptions;
    public LayoutSizer screenMetrics;

    /**
     * Scratch URI reused for each media slot during a bind; it ends up holding the last slot's
     * file.
     */
    public Uri currentUri;
    public ImageLoader imageLoader;
    public ImageLoaderConfiguration loaderConfig;




    // INTERFACE
    public interface PostClickListener {
        void onPostClick(View view, int position);
    }


    // ADAPTER METHODS
    public PostAdapter(Context c, PostClickListener l, ArrayList<EventRecord> entries, Typeface type
                       , int color, int dPos, boolean firstClick, Display display) {
        this.context = c;
        this.posts = entries;
        this.typeface = type;
        this.textColor = color;

        this.clickListener = l;
        this.screenMetrics = LayoutSizer.getInstance();
        // Sizes are computed on the instance returned by getInstance, so other code reading that
        // instance sees values from this Display.
        this.screenMetrics.computeLayout(display);

        // Initialize ImageLoader
        loaderConfig = new ImageLoaderConfiguration.Builder(context).build();

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.image_preloader);
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.considerExifParams(true);
        // Plain options without rounding, used both for the avatar and for the audio_file
        // drawables in the media slots.
        displayOptions = optionsBuilder.build();

        // Options for image
        DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
        imageOptionsBuilder.showImageOnLoading(R.drawable.image_preloader);
        imageOptionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        imageOptionsBuilder.displayer(new RoundedBitmapDisplayer(5));
        imageOptionsBuilder.cacheInMemory(false);
        imageOptionsBuilder.cacheOnDisk(false);
        imageOptionsBuilder.considerExifParams(true);
        imageOptionsBuilder.build();

        ImageLoader.getInstance().init(loaderConfig);
        imageLoader = ImageLoader.getInstance();
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostViewHolder pholder = (PostViewHolder) holder;

        // The record's index picks the drawable emoji_<index>, the same 1-based names EmojiAdapter
        // uses, so an index of 3 loads emoji_3. getIdentifier returns 0 if no such drawable
        // exists.
        String imageURI = "drawable://" + context.getResources().getIdentifier("emoji_" + posts.get(position).index, "drawable", context.getPackageName());
        imageLoader.displayImage(imageURI, pholder.avatar, displayOptions);

        // Set texts
        pholder.nameText.setText(posts.get(position).text);
        Log.e("print", "onBindViewHolder: " + posts.get(position).text);
        pholder.bodyText.setText(posts.get(position).description);

        // Format Time
        Calendar cal = Calendar.getInstance();
        cal.setTime(posts.get(position).date);
        // Only the hour and minute are passed on; for a date at 14:05 the call is formatTime(14,
        // 5).
        pholder.timeText.setText(DiaryUtils.formatTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));


        // Every media view is hidden before the checks below because holders are recycled. Without
        // this, a row with fewer items would keep slots shown for an earlier entry.
        pholder.mediaOne.setVisibility(View.GONE);
        pholder.mediaTwo.setVisibility(View.GONE);
        pholder.mediaThree.setVisibility(View.GONE);
        pholder.mediaFour.setVisibility(View.GONE);
        pholder.mediaFive.setVisibility(View.GONE);
        pholder.mediaRow.setVisibility(View.GONE);
        pholder.footerIcon.setVisibility(View.GONE);


        // The nested checks show slots in order. With 3 items, mediaOne to mediaThree are filled
        // and shown, while mediaFour and mediaFive stay hidden. With 6 items, the first four are
        // filled and mediaFive is shown, and items after the fourth are never loaded.
        if (posts.get(position).items.size() > 0) {
            pholder.mediaRow.setVisibility(View.VISIBLE);
            pholder.footerIcon.setVisibility(View.VISIBLE);
            currentUri = Uri.fromFile(new File(posts.get(position).items.get(0)));

            String mimeType = DiaryUtils.getMimeType(context, currentUri);

            // Each slot picks its source by MIME type: image files go straight to setImageURI, and
            // video/3gpp files show the audio_file drawable through ImageLoader.
            if (mimeType.contains("image/")) {
                pholder.mediaOne.setImageURI(currentUri);
            } else if (mimeType.contains("video/3gpp")) {
                String imageURI1 = "drawable://" + context.getResources().getIdentifier("audio_file", "drawable", context.getPackageName());
                imageLoader.displayImage(imageURI1, pholder.mediaOne, displayOptions);
            }

            pholder.mediaOne.setVisibility(View.VISIBLE);

            if (posts.get(position).items.size() > 1) {
                currentUri = Uri.fromFile(new File(posts.get(position).items.get(1)));
                mimeType = DiaryUtils.getMimeType(context, currentUri);

                if (mimeType.contains("image/")) {
                    pholder.mediaTwo.setImageURI(currentUri);
                } else if (mimeType.contains("video/3gpp")) {
                    String imageURI2 = "drawable://" + context.getResources().getIdentifier("audio_file", "drawable", context.getPackageName());
                    imageLoader.displayImage(imageURI2, pholder.mediaTwo, displayOptions);
                }

                pholder.mediaTwo.setVisibility(View.VISIBLE);

                if (posts.get(position).items.size() > 2) {
                    currentUri = Uri.fromFile(new File(posts.get(position).items.get(2)));
                    mimeType = DiaryUtils.getMimeType(context, currentUri);

                    if (mimeType.contains("image/")) {
                        pholder.mediaThree.setImageURI(currentUri);
                    } else if (mimeType.contains("video/3gpp")) {
                        String imageURI3 = "drawable://" + context.getResources().getIdentifier("audio_file", "drawable", context.getPackageName());
                        imageLoader.displayImage(imageURI3, pholder.mediaThree, displayOptions);
                    }

                    pholder.mediaThree.setVisibility(View.VISIBLE);

                    if (posts.get(position).items.size() > 3) {
                        currentUri = Uri.fromFile(new File(posts.get(position).items.get(3)));
                        mimeType = DiaryUtils.getMimeType(context, currentUri);

                        if (mimeType.contains("image/")) {
                            pholder.mediaFour.setImageURI(currentUri);
                        } else if (mimeType.contains("video/3gpp")) {
                            String imageURI4 = "drawable://" + context.getResources().getIdentifier("audio_file", "drawable", context.getPackageName());
                            imageLoader.displayImage(imageURI4, pholder.mediaFour, displayOptions);
                        }

                        pholder.mediaFour.setVisibility(View.VISIBLE);

                        if (posts.get(position).items.size() > 4) {
                            // mediaFive gets no image source at bind time. It is only made
                            // visible, as a marker that the entry has more than four items, and
                            // the holder has tinted it with textColor.
                            pholder.mediaFive.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            pholder.mediaRow.setVisibility(View.GONE);
            pholder.footerIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the row at headerPosition and 2 for the rest, and the empty-list branch
        // also returns 1. With headerPosition at 1, positions 0, 2 and 3 get 2, and position 1
        // gets 1.
        if (posts.size() > 0) {
            if (position != headerPosition) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        rootView = inflater.inflate(R.layout.specific_date_item, parent, false);

        return new PostViewHolder(rootView);
    }


    // VIEW HOLDER
    public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText, bodyText, timeText;
        public ImageView footerIcon, avatar, mediaOne, mediaTwo, mediaThree, mediaFour, mediaFive;
        public LinearLayout mediaRow;


        public PostViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatarImage);

            timeText = itemView.findViewById(R.id.timeText);
            // The typeface and colors are set once per holder here, not at bind, since they are
            // the same for every row.
            timeText.setGravity(Gravity.CENTER);
            timeText.setTypeface(typeface);

            nameText = itemView.findViewById(R.id.nameText);
            nameText.setTypeface(typeface);
            nameText.setTextColor(textColor);

            bodyText = itemView.findViewById(R.id.bodyText);
            bodyText.setTypeface(typeface);

            footerIcon = itemView.findViewById(R.id.footerIcon);

            mediaRow = itemView.findViewById(R.id.mediaRow);

            mediaOne = itemView.findViewById(R.id.mediaOne);
            mediaTwo = itemView.findViewById(R.id.mediaTwo);
            mediaThree = itemView.findViewById(R.id.mediaThree);
            mediaFour = itemView.findViewById(R.id.mediaFour);
            mediaFive = itemView.findViewById(R.id.mediaFive);
            // Tints the fifth slot with the same color the holder gives nameText.
            mediaFive.setColorFilter(textColor);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The position may be RecyclerView.NO_POSITION (-1) while the row is being removed.
            clickListener.onPostClick(v, getAdapterPosition());
        }
    }
}
