package com.example.streamindia;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON (issue 12): an empty placeholder so the rest of the app compiles; issue 12 replaces it.
public class WebViewActivity extends AppCompatActivity {
}
