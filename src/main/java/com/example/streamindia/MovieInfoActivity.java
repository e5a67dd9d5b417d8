package com.example.streamindia;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON (issue 10): an empty placeholder so the rest of the app compiles; issue 10 replaces it.
public class MovieInfoActivity extends AppCompatActivity {
}
