/*
 * Lists the font files from the fontFiles array, shows each label in its own typeface and
 * highlights the selected one. The constructor loads a Typeface from assets for every file up
 * front, so typefaces lines up index for index with fontFiles and binding reads no files.
 * onBindViewHolder colors the selected row with selectedColor and the others with
 * unchecked_settings2, and shows the file name without its extension. A tap reports the position,
 * then moves the highlight by refreshing the old and new rows.
 */
package app.media.adapters;

import selvonor.secretdiarywithlock.mooddiary.R;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.AppSettings;

public class FontPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public String[] fontFiles;
    public Typeface[] typefaces;

    public int selectedPosition;
    public int selectedColor;

    public FontClickListener clickListener;


    // INTERFACE
    public interface FontClickListener {
        void onFontClick(View view, int position);
    }


    // ADAPTER METHODS
    public FontPickerAdapter(Context c, FontClickListener l, int selected, int sColor)  {
        AppSettings settings = AppSettings.getInstance();

        this.context = c;
        this.clickListener = l;
        this.selectedPosition = selected;
        this.selectedColor = sColor;

        settings.getFontColorIndex();
        // Entries are asset paths. They are used to load the fonts and, minus their last four
        // characters, as display names.
        this.fontFiles = c.getResources().getStringArray(R.array.fontFiles);

        this.typefaces = new Typeface[fontFiles.length];

        // Loading every font in the constructor costs one asset read per entry, once, instead of a
        // read on every bind.
        for (int i = 0; i < fontFiles.length; i++) {
            this.typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontFiles[i]);
        }
    }

    @Override
    public int getItemCount() {
        return this.fontFiles.length;
    }

    // METHODS
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.label_picker_item, parent, false);

        return new FontViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder fholder = (FontViewHolder) holder;

        int c = (selectedPosition == position) ? selectedColor : context.getResources().getColor(R.color.unchecked_settings2);
        fholder.label.setTextColor(c);

        // Drops the last four characters, so a name such as "Lato.ttf" shows as "Lato". Each entry
        // must be at least four characters long or substring throws.
        fholder.label.setText(fontFiles[position].substring(0, fontFiles[position].length() - 4));
        fholder.label.setTypeface(typefaces[position]);
    }


    // VIEW HOLDERS
    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView label;

        public FontViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Inform the main program that we've chosen a new label
            clickListener.onFontClick(v, getAdapterPosition());

            // Mark unClicked labelAdapter
            FontPickerAdapter.this.notifyItemChanged(selectedPosition);

            // This is set between the two notifyItemChanged calls, so the first call gets the previous selection
            // and the second gets the new one. The listener has already run and saw the old value.
            selectedPosition = getAdapterPosition();

            // Mark clicked labelAdapter
            FontPickerAdapter.this.notifyItemChanged(selectedPosition);
        }
    }
}
