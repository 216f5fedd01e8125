/*
 * Lists emoji as rows of icon and localized name, and keeps one row highlighted as the current
 * choice. The constructor takes a 1-based emoji index and turns it into the row to highlight. It
 * also computes layout sizes on the shared LayoutSizer from the given Display and loads the names
 * array, whose length sets the row count. onBindViewHolder draws the border on the selected row,
 * loads the drawable named emoji_<position+1> through ImageLoader and sets the name. A tap in
 * EmojiViewHolder moves the highlight by refreshing the old and new rows, then reports the new
 * position to the listener.
 */
package app.media.adapters;

import selvonor.secretdiarywithlock.mooddiary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diary.DiaryUtils;

import app.diary.ui.LayoutSizer;

public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Zero-based row that carries the border; row positions and drawable numbers differ by one.
     */
    public int selectedPosition;

    public Typeface typeface;
    public String[] emojiNames;
    public LayoutSizer screenMetrics = LayoutSizer.getInstance();

    public DisplayImageOptions displayOptions;
    public Context context;
    public EmojiClickListener clickListener;

    public ImageLoader imageLoader;
    public ImageLoaderConfiguration loaderConfig;



    // INTERFACE
    public interface EmojiClickListener {
        void onEmojiClick(View view, int position);
    }


    // ADAPTER METHODS
    public EmojiAdapter(Context c, EmojiClickListener l, int emojiIndex, Typeface type, int color, Display display) {
        this.context = c;
        this.clickListener = l;


        this.typeface = type;

        // Configure template sizes
        this.screenMetrics.computeLayout(display);

        // Initialize ImageLoader
        loaderConfig = new ImageLoaderConfiguration.Builder(context).build();

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.image_preloader);
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.considerExifParams(true);
        displayOptions = optionsBuilder.build();

        ImageLoader.getInstance().init(loaderConfig);
        imageLoader = ImageLoader.getInstance();
        // The names array fixes how many rows exist, so drawables emoji_1 through emoji_N are
        // looked up for N names.
        emojiNames = DiaryUtils.getLocalizedStringArray(c, R.array.emojiNames);

        // emojiIndex is 1-based
        this.selectedPosition = emojiIndex - 1;
    }

    @Override
    public int getItemCount() {
        return this.emojiNames.length;
    }

    // METHODS
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emoji_item, parent, false);

        return new EmojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmojiViewHolder eholder = (EmojiViewHolder) holder;

        // Highlight the selected emoji
        int bgInt = (position == selectedPosition) ? R.drawable.emoji_border : 0;
        // Resource 0 clears the background, so a recycled holder loses a border it showed for
        // another row.
        eholder.container.setBackgroundResource(bgInt);

        // Drawables follow 1-based names: position 0 looks up emoji_1 and position 4 looks up
        // emoji_5. getIdentifier returns 0 when no such drawable exists.
        String imageURI = "drawable://" + context.getResources().getIdentifier("emoji_" + (position + 1), "drawable", context.getPackageName());
        imageLoader.displayImage(imageURI, eholder.icon, displayOptions);

        eholder.nameText.setText(emojiNames[position]);
    }


    // VIEW HOLDER
    public class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout container;
        public ImageView icon;
        public TextView nameText;
        public RelativeLayout.LayoutParams rowParams;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.emojiItemContainer);
            icon = itemView.findViewById(R.id.icImage);

            nameText = itemView.findViewById(R.id.emojiNameText);
            nameText.setTypeface(typeface);

            // Height is 1.5 times mainParams.width, and the left margin is half of
            // leftLargeParams.width, placed to the right of the icon. For widths 100 and 60 that
            // gives a height of 150 pixels and a margin of 30.
            rowParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int)Math.floor(screenMetrics.mainParams.width * 1.5f)
            );

            rowParams.setMargins((int)Math.floor(screenMetrics.leftLargeParams.width / 2f), 0, 0, 0);
            rowParams.addRule(RelativeLayout.RIGHT_OF, R.id.icImage);

            itemView.setOnClickListener(this);
        }


        /**
         * The first notify is called before the assignment, so it passes the old index and that
         * row rebinds without its border. The second notify rebinds the new row with the border.
         * The listener runs last, so it sees the updated selection.
         */
        @Override
        public void onClick(View v) {
            // Mark unChosen in Adapter
            EmojiAdapter.this.notifyItemChanged(selectedPosition);

            // Save new selectedPosition
            selectedPosition = getAdapterPosition();

            // Mark chosen in Adapter
            EmojiAdapter.this.notifyItemChanged(selectedPosition);

            clickListener.onEmojiClick(v, getAdapterPosition());
        }
    }
}
