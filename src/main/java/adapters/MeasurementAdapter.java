/*
 * Binds a list of MeasureItem objects to rows that show a formatted date and the value with its
 * unit name. The list is kept by reference, so the caller must notify the adapter after changing
 * it.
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows of one body part's measurements: date and value with its unit.
 */
public class MeasurementAdapter extends RecyclerView.Adapter<MeasurementAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<MeasureItem> items;

    public MeasurementAdapter(Context context, ArrayList<MeasureItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_measurement_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MeasureItem item = items.get(position);
        holder.date.setText(AppUtils.formatDate(item.getDatePublish(), context));
        // The text is formatValue(value), then one space, then unitName(units); both formatting
        // rules live in AppUtils.
        holder.value.setText(AppUtils.formatValue(item.getValue()) + " " + AppUtils.unitName(item.getMeasureUnits()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before the data exists.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView value;

        ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.row_date);
            value = itemView.findViewById(R.id.row_value);
        }
    }
}
