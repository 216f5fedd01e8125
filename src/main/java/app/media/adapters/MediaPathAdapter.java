package app.media.adapters;

import _b.d_2;
import _b.e_2;
import _b.g_2;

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

import dc.b_2;

/**
 * Adapter over file paths. It previews image files directly and shows a fixed drawable for
 * video/3gpp entries.
 */
public class MediaPathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<String> paths;
    public d_2 displayOptions;
    public Context context;
    /**
     * The listener is static, so every instance shares it. The most recently constructed adapter
     * decides which listener all holders report to, including holders of older adapters.
     */
    public static MediaClickListener clickListener;

    public LayoutSizer screenMetrics;

    public e_2 imageLoader;


    // INTERFACE
    public interface MediaClickListener {
        void onMediaClick(View view, int position);
    }


    // ADAPTER METHODS
    public MediaPathAdapter(Context c, MediaClickListener l, ArrayList<String> paths, Display display, int scaleFactor) {
        d_2.a_2 optionsBuilder = new d_2.a_2();
        optionsBuilder.c = R.drawable.image_preloader;
        optionsBuilder.a(Bitmap.Config.ARGB_8888);
        optionsBuilder.a(new b_2(5));
        optionsBuilder.h = false;
        optionsBuilder.i = false;
        optionsBuilder.m = true;

        this.displayOptions = optionsBuilder.a();

        this.context = c;
        this.paths = paths;
        clickListener = l;

        // Initialize ImageLoader
        g_2 loaderConfig = new g_2.a_2(context).a();
        e_2.a().a(loaderConfig);
        imageLoader = e_2.a();
        screenMetrics = LayoutSizer.getInstance();
        // Layout metrics are computed again each time an adapter is constructed, using the given
        // display.
        screenMetrics.computeLayout(display);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * This only swaps the reference and does not notify the adapter. The caller must notify it for
     * visible rows to change.
     */
    public void setPaths(ArrayList<String> act) {
        paths = act;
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
        // The MIME type is looked up from a file URI built from the path. Since contains is called
        // on the result, a null type throws.
        String mimeType = DiaryUtils.getMimeType(context, Uri.fromFile(new File(paths.get(position))));

        // Neither branch touches the preview for any other type, so a recycled holder keeps its
        // previous picture.
        if (mimeType.contains("image/")) {
            Uri myUri = Uri.fromFile(new File(paths.get(position)));
            Log.e("print", "onBindViewHolder: " + paths.get(position));
            mholder.preview.setImageURI(Uri.fromFile(new File(paths.get(position))));
        } else if (mimeType.contains("video/3gpp")) {
            String imageURI = "drawable://" + context.getResources().getIdentifier("audio_file", "drawable", context.getPackageName());
            imageLoader.a(imageURI, mholder.preview, displayOptions);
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
            clickListener.onMediaClick(v, k());
        }
    }
}
