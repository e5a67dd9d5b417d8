/*
 * Binds ChatMessage items to chat rows. A text wrapped in asterisks shows as a small grey italic
 * event line with no name or avatar. Anything else shows as a normal message with the sender's
 * name, initial and colour. Times use the device's time zone and locale on a 12-hour clock, and
 * the adapter reads the list it was given directly, so list changes appear only after the owner
 * notifies it.
 */
package com.example.streamindia;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatVH> {

    public interface Listener {
    }

    private final List<ChatMessage> messages;
    private final Listener listener;

    public ChatAdapter(List<ChatMessage> messages, Listener listener) {
        this.messages = messages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChatVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatVH(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ChatVH h, int pos) {

        ChatMessage m = messages.get(pos);

        h.user.setText(m.user);

        // DETECT EVENT MESSAGES
        // A lone "*" both starts and ends with the asterisk but wraps nothing: it is plain text.
        if (m.text != null && m.text.length() > 1 && m.text.startsWith("*") && m.text.endsWith("*")) {

            // EVENT MESSAGE
            String t = m.text.substring(1, m.text.length() - 1);

            // Example: "*Alice joined*" loses both asterisks and shows as "Alice joined" after the
            // escaped character and a space.
            h.text.setText("\ud83c\udf89 " + t);
            h.text.setTextColor(Color.parseColor("#888888"));
            h.text.setTextSize(12);
            h.text.setTypeface(null, Typeface.ITALIC);
            // Hidden with GONE so they take no space; the other branch makes them visible again
            // when a recycled row turns back into a normal message.
            h.user.setVisibility(View.GONE);
            h.userAvatar.setVisibility(View.GONE);
            h.avatarCard.setVisibility(View.GONE);

        } else {

            // NORMAL MESSAGE
            h.text.setText(m.isDeleted ? "Message deleted" : m.text);
            // Colour, size and typeface are set again here because a recycled holder may still
            // carry an event row's styling.
            h.text.setTextColor(Color.WHITE);
            h.text.setTextSize(14);

            h.text.setTypeface(null, Typeface.NORMAL);
            h.user.setVisibility(View.VISIBLE);
            h.userAvatar.setVisibility(View.VISIBLE);
            h.avatarCard.setVisibility(View.VISIBLE);
        }

        h.time.setText(format(m.time));
        // Set for both kinds of row, even though an event row keeps these views hidden.
        h.userAvatar.setText(String.valueOf(m.userInitial));
        h.avatarCard.setCardBackgroundColor(m.avatarColor);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Example: 14:05 local time shows as "02:05 PM", with the AM/PM marker in the default locale's
     * language. A new SimpleDateFormat is built on every bind.
     */
    private String format(long time) {
        SimpleDateFormat sdf =
                new SimpleDateFormat("hh:mm a", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(time));
    }

    static class ChatVH extends RecyclerView.ViewHolder {
        TextView user, text, time, userAvatar;
        CardView avatarCard;

        ChatVH(@NonNull View v) {
            super(v);
            user = v.findViewById(R.id.tvUser);
            text = v.findViewById(R.id.tvMessage);
            time = v.findViewById(R.id.tvTime);
            userAvatar = v.findViewById(R.id.tvUserAvatar);
            avatarCard = v.findViewById(R.id.avatarCard);
        }
    }
}
