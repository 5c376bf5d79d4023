/*
 * Shows NotificationItem rows and sends row taps and detail-button taps to one optional listener.
 * The adapter only renders the rows. Any change such as marking a notification read appears only
 * after that row is bound again.
 */
package adapters;

import items.NotificationItem;

import android.content.Context;
import android.graphics.Typeface;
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
 * Rows of the notifications list: title (bold while unread), message and date, and a detail button
 * when the notification names a detail screen.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onNotificationClick(View view, NotificationItem notification, int position);

        void onNotificationDetailClick(View view, NotificationItem notification, int position);
    }

    private final Context context;
    private final ArrayList<NotificationItem> notifications;
    private OnItemClickListener listener;

    public NotificationsAdapter(Context context, ArrayList<NotificationItem> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView message;
        final TextView date;
        final Button detail;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.notification_title);
            message = view.findViewById(R.id.notification_message);
            date = view.findViewById(R.id.notification_date);
            detail = view.findViewById(R.id.notification_detail);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final NotificationItem item = notifications.get(position);

        holder.title.setText(item.getTitle());
        // The typeface is set on every bind, in both directions, because a recycled holder would
        // otherwise keep the bold style of an earlier unread item.
        holder.title.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.message.setText(item.getMessage());
        holder.date.setText(item.getDate());

        // A null or empty detail activity hides the button; any other text shows it.
        boolean hasDetail = item.getDetailActivity() != null && !item.getDetailActivity().isEmpty();
        holder.detail.setVisibility(hasDetail ? View.VISIBLE : View.GONE);

        // Both listeners read the position at tap time, and it can be NO_POSITION (-1) if the row
        // is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNotificationClick(v, item, holder.getAdapterPosition());
            }
        });
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNotificationDetailClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return notifications.size();
    }
}
