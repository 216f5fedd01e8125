/*
 * Shows a list of color ints as tinted swatches in a RecyclerView and reports taps by position.
 * The constructor stores the caller's list and listener and sets up the shared ImageLoader
 * singleton. ColorViewHolder sizes each swatch from the shared LayoutSizer, and onBindViewHolder
 * tints the swatch with the color at that position. Taps go straight to the ColorClickListener,
 * and the adapter keeps no selection of its own.
 */
package app.media.adapters;

import selvonor.secretdiarywithlock.mooddiary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.diary.ui.LayoutSizer;

public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this list with the caller's own list reference. The item count and
     * swatch colors therefore follow whatever the caller later puts in that list, once the caller
     * notifies the adapter.
     */
    public ArrayList<Integer> colors = new ArrayList<>();

    public Context context;
    public ColorClickListener clickListener;

    public ImageLoader imageLoader;
    public ImageLoaderConfiguration loaderConfig;

    public LayoutSizer screenMetrics;

    // INTERFACE
    public interface ColorClickListener {
        void onColorClick(View view, int position);
    }


    // ADAPTER METHODS
    public ColorPickerAdapter(Context c, ColorClickListener l, ArrayList<Integer> colorList) {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.image_preloader);
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.build();

        // This class never calls computeLayout on this instance, so swatch sizes use whatever
        // displayWidth the instance already holds.
        this.screenMetrics = LayoutSizer.getInstance();

        this.context = c;
        this.clickListener = l;

        loaderConfig = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(loaderConfig);
        imageLoader = ImageLoader.getInstance();

        this.colors = colorList;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_picker_item, parent, false);
        return new ColorViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder cholder = (ColorViewHolder) holder;

        // The Integer is unboxed to a packed ARGB color and applied as a tint filter over the
        // swatch image.
        cholder.swatch.setColorFilter(colors.get(position));
    }


    // VIEW HOLDER
    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView swatch;
        
        public ColorViewHolder(View itemView) {
            super(itemView);
            RelativeLayout container = itemView.findViewById(R.id.colorContainer);
            swatch = itemView.findViewById(R.id.colorImage);

            // Width is 80% of the display width and height keeps a 4.8:1 ratio. For a displayWidth
            // of 1080 that gives floor(864) = 864 by floor(180) = 180 pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int)Math.floor(screenMetrics.displayWidth * 0.8f),
                    (int)Math.floor(screenMetrics.displayWidth * 0.8f / 4.8f));

            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            swatch.setLayoutParams(params);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed, so the listener may receive -1.
            clickListener.onColorClick(v, getAdapterPosition());
        }
    }
}
