package com.example.streamindia;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON (issue 8): an empty placeholder so the rest of the app compiles; issue 8 replaces it.
public class FavoritesActivity extends AppCompatActivity {
}
