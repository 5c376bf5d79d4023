/*
 * Fills a grid with one tile per MeasureItem and passes taps to an optional listener. The listener
 * field is read at tap time, so setting or replacing it after binding also applies to tiles
 * already on screen.
 */
package adapters;

import models.MeasureItem;
import utils.AppUtils;

import com.dalrirex.bupee.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Grid of the latest measurement of each body part: name, value with its unit, and date. A tap on
 * a tile goes to the OnMeasurementClickListener.
 */
public class MeasurementsAdapter extends RecyclerView.Adapter<MeasurementsAdapter.ViewHolder> {

    public interface OnMeasurementClickListener {
        void onMeasurementClick(View view, @Nullable MeasureItem measureItem, int position);
    }

    private final Context context;
    private final ArrayList<MeasureItem> items;
    private OnMeasurementClickListener listener;

    public MeasurementsAdapter(Context context, ArrayList<MeasureItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnMeasurementClickListener(OnMeasurementClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_measurement, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final MeasureItem item = items.get(position);

        // A missing body part gives an empty name instead of a crash; otherwise the name is looked
        // up by the body part's resource name.
        holder.name.setText(item.getBodyPart() != null ? AppUtils.getBodyPartName(context, item.getBodyPart().getResName()) : "");
        holder.value.setText(AppUtils.formatValue(item.getValue()) + " " + AppUtils.unitName(item.getMeasureUnits()));
        // An empty date leaves the label blank instead of being formatted.
        holder.date.setText(AppUtils.isEmpty(item.getDatePublish()) ? "" : AppUtils.formatDate(item.getDatePublish(), context));

        // Each bind attaches a new listener, which replaces the one left by the previous item when
        // a holder is recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time because the position captured at bind can
                    // be stale after inserts or moves. It can be NO_POSITION (-1) if the item was
                    // removed before the tap.
                    listener.onMeasurementClick(v, item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.measurement_name);
            value = itemView.findViewById(R.id.measurement_value);
            date = itemView.findViewById(R.id.measurement_date);
        }
    }
}
