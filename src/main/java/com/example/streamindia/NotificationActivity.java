package com.example.streamindia;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON (issue 6): an empty placeholder so the rest of the app compiles; issue 6 replaces it.
public class NotificationActivity extends AppCompatActivity {
}
