package com.example.streamindia;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON (issue 13): an empty placeholder so the rest of the app compiles; issue 13 replaces it.
public class LiveMatchDetailActivity extends AppCompatActivity {
}
