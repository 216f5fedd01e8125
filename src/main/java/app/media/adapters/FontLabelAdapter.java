/*
 * Lists the localized font type names as tappable labels, all drawn in one given typeface, and
 * colors the selected one. The constructor stores the selected index and its color and loads the
 * labels. onBindViewHolder gives the selected row selectedColor and every other row the
 * unchecked_settings2 color. A tap reports the position to the listener first, then stores it as
 * the selection, reloads the labels and redraws every row.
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

import app.diary.DiaryUtils;

import app.diary.ui.AppSettings;

public class FontLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public String[] labels;
    public Typeface typeface;

    public int selectedPosition;
    public int selectedColor;

    public LabelClickListener clickListener;


    // INTERFACE
    public interface LabelClickListener {
        void onLabelClick(View view, int position);
    }


    // ADAPTER METHODS
    public FontLabelAdapter(Context c, LabelClickListener l, Typeface fontChoice, int selected, int sColor)  {
        AppSettings settings = AppSettings.getInstance();

        this.context = c;
        this.clickListener = l;
        // Zero-based row index compared directly against bind positions; a value outside 0 to
        // labels.length-1 leaves no row highlighted.
        this.selectedPosition = selected;
        this.selectedColor = sColor;
        this.typeface = fontChoice;

        settings.getFontColorIndex();

        this.labels = DiaryUtils.getLocalizedStringArray(context, R.array.fontTypes);
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    // METHODS
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.label_picker_item, parent, false);

        return new LabelViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LabelViewHolder lholder = (LabelViewHolder) holder;

        // The color is chosen at each bind, so a recycled row always takes the color that fits its
        // new position.
        int c = (selectedPosition == position) ? selectedColor : context.getResources().getColor(R.color.unchecked_settings2);
        lholder.label.setTextColor(c);

        lholder.label.setText(labels[position]);
        lholder.label.setTypeface(typeface);
    }


    // VIEW HOLDERS
    public class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView label;

        public LabelViewHolder(View itemView) {
            super(itemView);
            TextView label = itemView.findViewById(R.id.label);
            // This start color is provisional; onBindViewHolder sets the real one before the row
            // is shown.
            label.setTextColor(selectedColor);
            label.setTypeface(typeface);
            this.label = label;
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Inform the main program that we've chosen a new label
            clickListener.onLabelClick(v, getAdapterPosition());

            // Set new clicked position, notify data set changed
            selectedPosition = getAdapterPosition();
            // Labels are reloaded from the fontTypes array before the full redraw, so every row
            // shows the array's current contents. The listener ran before the assignment and still
            // saw the previous selectedPosition.
            labels = DiaryUtils.getLocalizedStringArray(context, R.array.fontTypes);
            notifyDataSetChanged();
        }
    }
}
