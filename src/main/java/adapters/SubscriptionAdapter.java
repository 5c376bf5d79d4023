/*
 * Shows SubscriptionItem plans with a price area that has three states, set by one adapter-wide
 * flag and each item's price. Until setPricesLoaded(true) is called, every row shows a spinner.
 * After that, a row shows its price row if it has a price and nothing otherwise. Row taps and
 * button taps go to an optional listener.
 */
package adapters;

import models.SubscriptionItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.bupee.R;

import java.util.ArrayList;

/**
 * Rows of the plans list: name, description and, once the prices are loaded, the cheapest price
 * with its period (a spinner until then).
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onButtonClick(View view, SubscriptionItem item, int position);

        void onItemClick(View view, SubscriptionItem item, int position);
    }

    private final Context context;
    private final ArrayList<SubscriptionItem> items;
    private ItemClickListener listener;
    /**
     * False until the caller reports that prices have been fetched; it is shared by all rows.
     */
    private boolean pricesLoaded;

    public SubscriptionAdapter(Context context, ArrayList<SubscriptionItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setPricesLoaded(boolean pricesLoaded) {
        this.pricesLoaded = pricesLoaded;
        // Rebinds every row, because the flag changes the price area of all rows at once.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;
        final View priceLoading;
        final View priceRow;
        final TextView price;
        final TextView period;
        final Button button;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.subscription_name);
            description = view.findViewById(R.id.subscription_description);
            priceLoading = view.findViewById(R.id.subscription_price_loading);
            priceRow = view.findViewById(R.id.subscription_price_row);
            price = view.findViewById(R.id.subscription_price);
            period = view.findViewById(R.id.subscription_period);
            button = view.findViewById(R.id.subscription_button);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_subscription, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final SubscriptionItem item = items.get(position);

        holder.name.setText(item.getTitle());
        holder.description.setText(item.getDescription());

        // A null or empty price counts as missing.
        boolean hasPrice = item.getPrice() != null && !item.getPrice().isEmpty();
        // Example: with loaded false, only the spinner shows; with loaded true and price "4.99",
        // the price row shows; with loaded true and an empty price, both are hidden.
        holder.priceLoading.setVisibility(pricesLoaded ? View.GONE : View.VISIBLE);
        holder.priceRow.setVisibility(pricesLoaded && hasPrice ? View.VISIBLE : View.GONE);
        holder.price.setText(item.getPrice());
        holder.period.setText(item.getPeriod());

        // Both the listener field and the position are read at tap time, so the listener can be
        // set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, item, holder.getAdapterPosition());
            }
        });
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onButtonClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
