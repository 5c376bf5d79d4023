/*
 * Shows SettingItem rows in a single layout whose parts are shown or hidden per item: an optional
 * icon, description and badge, and either an action label or a switch. Every event goes to one
 * listener fixed at construction and called without null checks, so it must not be null. Positions
 * are read when the event happens, so the listener must look the item up in the same list.
 */
package adapters;

import enums.SettingItemType;

import models.SettingItem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.bupee.R;

import java.util.ArrayList;

/**
 * Rows of the settings list. A tap, a long press or a switch change is reported with the row's
 * position in the list.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

    public interface OnSettingClickListener {
        void onSettingClick(int position);

        void onSettingLongClick(int position);

        void onSettingSwitchChanged(int position, boolean value);
    }

    private final Activity activity;
    private final ArrayList<SettingItem> items;
    private final OnSettingClickListener listener;
    private final boolean showDividers;

    public SettingsAdapter(Activity activity, ArrayList<SettingItem> items, OnSettingClickListener listener, boolean showDividers) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.showDividers = showDividers;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View row;
        final ImageView icon;
        final TextView title;
        final TextView description;
        final TextView badge;
        final TextView action;
        final SwitchCompat toggle;
        final View divider;

        ViewHolder(View view) {
            super(view);
            row = view.findViewById(R.id.setting_row);
            icon = view.findViewById(R.id.setting_icon);
            title = view.findViewById(R.id.setting_title);
            description = view.findViewById(R.id.setting_description);
            badge = view.findViewById(R.id.setting_badge);
            action = view.findViewById(R.id.setting_action);
            toggle = view.findViewById(R.id.setting_switch);
            divider = view.findViewById(R.id.setting_divider);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_setting, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        SettingItem item = items.get(position);

        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        // A null or empty description is set to GONE instead of leaving an empty view in the row.
        holder.description.setVisibility(item.getDescription() == null || item.getDescription().isEmpty() ? View.GONE : View.VISIBLE);

        // An icon of 0 means no icon, because 0 is never a valid resource id; the view is hidden
        // instead of loading it.
        if (item.getIcon() != 0) {
            holder.icon.setImageResource(item.getIcon());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // The count is always written, but only values above 0 are shown; a badge of 0 or less is
        // hidden.
        holder.badge.setText(String.valueOf(item.getBadge()));
        holder.badge.setVisibility(item.getBadge() > 0 ? View.VISIBLE : View.GONE);

        // Switch rows show the toggle and hide the action label; every other type shows the label
        // and no toggle.
        boolean isSwitch = item.getType() == SettingItemType.SWITCH;
        holder.action.setText(item.getActionLabel());
        holder.action.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
        holder.toggle.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        // The state is set before the listener, so binding does not report a change.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(item.isChecked());
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The adapter does not write the new state back into the item, so a rebind shows
                // item.isChecked() again until the caller updates it.
                listener.onSettingSwitchChanged(holder.getAdapterPosition(), checked);
            }
        });

        // Android does not call click listeners on disabled views, so the listeners below need no
        // enabled check of their own.
        holder.row.setEnabled(item.isEnabled());
        holder.toggle.setEnabled(item.isEnabled());
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingClick(holder.getAdapterPosition());
            }
        });
        holder.row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onSettingLongClick(holder.getAdapterPosition());
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });

        // Dividers are on or off for the whole list, never per row.
        holder.divider.setVisibility(showDividers ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
