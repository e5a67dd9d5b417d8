package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The push-message inbox: the messages NotificationStore kept, newest first, with Clear All and
 * pull to refresh. Opened from the bell of the main screens (which reset the unread count first).
 */
public class NotificationActivity extends AppCompatActivity {

    private ImageView btnBack;
    private ImageView btnClearAll;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recycler;
    private LinearLayout emptyState;
    private BubbleLoader bubbleLoader;

    private final List<NotificationStore.Message> messages = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        btnBack = findViewById(R.id.btnBack);
        btnClearAll = findViewById(R.id.btnClearAll);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        recycler = findViewById(R.id.recycler);
        emptyState = findViewById(R.id.emptyState);
        bubbleLoader = findViewById(R.id.bubbleLoader);

        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(messages);
        recycler.setAdapter(adapter);

        btnBack.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        btnClearAll.setOnClickListener(v -> {
            NotificationStore.clear(this);
            loadMessages();
            Toast.makeText(this, "Notifications cleared", Toast.LENGTH_SHORT).show();
        });

        swipeRefresh.setColorSchemeColors(Color.parseColor("#A6D928"));
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#151515"));
        swipeRefresh.setOnRefreshListener(() -> {
            loadMessages();
            swipeRefresh.setRefreshing(false);
        });

        // The inbox is read from preferences at once, so the loader the layout shows is not needed.
        bubbleLoader.stop();
        bubbleLoader.setVisibility(View.GONE);
        loadMessages();
    }

    /** Reads the store again and shows the list, or the empty state when it holds nothing. */
    private void loadMessages() {
        messages.clear();
        messages.addAll(NotificationStore.getAll(this));
        adapter.notifyDataSetChanged();

        boolean empty = messages.isEmpty();
        emptyState.setVisibility(empty ? View.VISIBLE : View.GONE);
        recycler.setVisibility(empty ? View.GONE : View.VISIBLE);
        btnClearAll.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private boolean isNetworkUnavailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return true;
            Network network = cm.getActiveNetwork();
            if (network == null) return true;
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) return true;
            // Only Wi-Fi, cellular or Ethernet count as online, as on the sibling screens.
            return !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        } catch (Exception e) {
            return true;
        }
    }

    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.checkAndRestartApp(this);
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
        }
    }

    /** Rows of item_notification: title and body. */
    private static class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.VH> {

        private final List<NotificationStore.Message> items;

        MessageAdapter(List<NotificationStore.Message> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            NotificationStore.Message m = items.get(position);
            holder.title.setText(m.title);
            holder.body.setText(m.body);
            holder.body.setVisibility(m.body.isEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class VH extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView body;

            VH(View v) {
                super(v);
                title = v.findViewById(R.id.nTitle);
                body = v.findViewById(R.id.nBody);
            }
        }
    }
}
