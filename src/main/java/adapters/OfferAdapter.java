/*
 * Shows a plain list of strings, one TextView per row, with no click handling. The caller owns the
 * list and must notify the adapter when it changes.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.bupee.R;

import java.util.ArrayList;

/**
 * What a plan gives, one text per row.
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> offers;

    public OfferAdapter(Context context, ArrayList<String> offers) {
        this.context = context;
        this.offers = offers;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.offer_text);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_offer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The string is shown as it is, with no formatting.
        holder.text.setText(offers.get(position));
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list; an empty list shows no rows.
        return offers.size();
    }
}
