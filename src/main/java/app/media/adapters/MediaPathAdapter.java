/*
 * Shows thumbnails for a list of local file paths and reports taps by position. The constructor
 * builds rounded-corner display options, sets up the shared ImageLoader and computes screen sizes
 * on LayoutSizer from the Display. onBindViewHolder asks DiaryUtils for each file's MIME type.
 * Image files are set directly on the preview from a file URI, while video/3gpp files get the
 * audio_file drawable through ImageLoader. setPaths swaps the list the adapter reads from.
 */
package app.media.adapters;

import selvonor.secretdiarywithlock.mooddiary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.diary.DiaryUtils;

import app.diary.ui.LayoutSizer;

public class MediaPathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * File paths. Each is wrapped in a File and turned into a file URI, both for the MIME lookup
     * and for image display.
     */
    public ArrayList<String> paths;
    public DisplayImageOptions displayOptions;
    public Context context;
    /**
     * Each adapter's holders report to the listener that adapter was constructed with.
     */
    public MediaClickListener clickListener;

    public LayoutSizer screenMetrics;

    public ImageLoader imageLoader;


    // INTERFACE
    public interface MediaClickListener {
        void onMediaClick(View view, int position);
    }


    // ADAPTER METHODS
    public MediaPathAdapter(Context c, MediaClickListener l, ArrayList<String> paths, Display display, int themeIndex) {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.image_preloader);
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        // Rounds the corners of bitmaps shown through ImageLoader with a 5-pixel radius. Only the
        // audio_file drawable goes through ImageLoader, so images set by URI are not rounded.
        optionsBuilder.displayer(new RoundedBitmapDisplayer(5));
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.considerExifParams(true);

        // Caching is off both in memory and on disk, so each display decodes its source again.
        this.displayOptions = optionsBuilder.build();

        this.context = c;
        this.paths = paths;
        clickListener = l;

        // Initialize ImageLoader
        ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(loaderConfig);
        imageLoader = ImageLoader.getInstance();
        screenMetrics = LayoutSizer.getInstance();
        screenMetrics.computeLayout(display);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Replaces the list reference without notifying RecyclerView, so the caller must call a notify
     * method afterwards for the rows to change.
     */
    public void setPaths(ArrayList<String> newPaths) {
        paths = newPaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_item, parent, false);
        return new MediaViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder mholder = (MediaViewHolder) holder;
        String mimeType = DiaryUtils.getMimeType(context, Uri.fromFile(new File(paths.get(position))));

        // contains matches any image subtype, such as image/png or image/jpeg. The second test
        // shows the audio_file drawable for video/3gpp files instead of decoding them.
        if (mimeType.contains("image/")) {
            Log.e("print", "onBindViewHolder: " + paths.get(position));
            // setImageURI decodes the file on the calling thread and bypasses ImageLoader and its
            // display options.
            mholder.preview.setImageURI(Uri.fromFile(new File(paths.get(position))));
        } else if (mimeType.contains("video/3gpp")) {
            String imageURI = "drawable://" + context.getResources().getIdentifier("audio_file", "drawable", context.getPackageName());
            imageLoader.displayImage(imageURI, mholder.preview, displayOptions);
        }
    }


    // VIEW HOLDER
    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView preview;


        public MediaViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.previewView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onMediaClick(v, getAdapterPosition());
        }
    }
}
