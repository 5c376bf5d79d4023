/*
 * Shows the purchasable variants of one plan as rows with a radio mark, name, price and period
 * label. Each row also has two optional lines: a monthly price and a limited-cycles offer. Taps go
 * to an optional listener, and the adapter itself never changes which variant is selected.
 */
package adapters;

import models.SubscriptionPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.bupee.R;

import java.util.ArrayList;

/**
 * Rows of a plan's variants: selection mark, name, price with its period label, the monthly price
 * of a yearly variant and a limited-cycles offer. A tap is reported to the listener.
 */
public class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.ViewHolder> {

    public interface Listener {
        void onItemClick(View view, SubscriptionPlan plan, int position);
    }

    private final Context context;
    private final ArrayList<SubscriptionPlan> plans;
    private Listener listener;

    public SubscriptionsAdapter(Context context, ArrayList<SubscriptionPlan> plans) {
        this.context = context;
        this.plans = plans;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton selected;
        final TextView name;
        final TextView monthlyPrice;
        final TextView offer;
        final TextView price;
        final TextView period;

        ViewHolder(View view) {
            super(view);
            selected = view.findViewById(R.id.plan_selected);
            name = view.findViewById(R.id.plan_name);
            monthlyPrice = view.findViewById(R.id.plan_monthly_price);
            offer = view.findViewById(R.id.plan_offer);
            price = view.findViewById(R.id.plan_price);
            period = view.findViewById(R.id.plan_period);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_subscription_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final SubscriptionPlan plan = plans.get(position);

        // The mark reflects plan.isSelected() at bind time only; a tap does not change it, so the
        // selection changes on screen only after the plans are updated and rebound.
        holder.selected.setChecked(plan.isSelected());
        holder.name.setText(plan.getName());
        holder.price.setText(plan.getPrice());
        holder.period.setText(plan.getPeriodLabel());

        holder.monthlyPrice.setText(plan.getMonthlyPrice());
        // Only null hides the monthly line; an empty string still leaves a visible, empty view.
        holder.monthlyPrice.setVisibility(plan.getMonthlyPrice() != null ? View.VISIBLE : View.GONE);

        if (plan.isHasOffer()) {
            // The offer text is the subscription_offer string resource with two arguments: the
            // offer price and then the number of cycles.
            holder.offer.setText(context.getString(R.string.subscription_offer, plan.getOfferPrice(), plan.getOfferCycles()));
            holder.offer.setVisibility(View.VISIBLE);
        } else {
            holder.offer.setVisibility(View.GONE);
        }

        // The position is read at tap time and can be NO_POSITION (-1) for a row being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, plan, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return plans.size();
    }
}
