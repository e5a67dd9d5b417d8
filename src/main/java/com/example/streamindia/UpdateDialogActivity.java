package com.example.streamindia;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON (issue 4): an empty placeholder so the rest of the app compiles; issue 4 replaces it.
public class UpdateDialogActivity extends AppCompatActivity {
}
